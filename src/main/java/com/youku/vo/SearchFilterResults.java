/*
 * Search filter options: one result holding duration, filter and order lists. Durations and orders
 * are title-value pairs, and filters are name-id pairs. All three are non-static classes nested
 * inside Result.
 */
package com.youku.vo;

import java.util.List;

public class SearchFilterResults {
    
    public class Result {
    	
        public class Duration {
            public String title;
            public String value;
        }
        
        public class Filter {
            public String name;
            public String id;
        }
        
        public class Order {
            public String title;
            public String value;
        }
        
        public List<Duration> duration;
        public List<Filter> filter;
        public List<Order> order;
    }
    
    public String status;
    public Result results;
}
