/*
 * Serves a list of beans to a ListView-style widget. Each bean's type field is an index into the
 * managers list, and the manager at that index builds and fills the row view. getView resolves
 * type, then manager, then creates the view only when no recycled one is given, then calls
 * initView and initLeftIcon. AbsColumnItemManager fills a row whose line ViewGroup holds up to
 * columnCount column children. It reuses existing children, appends missing ones and clears
 * surplus ones instead of removing them.
 */
package com.youku.tv.ui.adapter;

import android.content.res.XmlResourceParser;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.youku.tv.Youku;
import com.youku.vo.BaseAxisBean;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class AxisAdapter<Data extends BaseAxisBean> extends BaseAdapter {

    /**
     * Contract for one view type; its index in the adapter's managers list is the bean type it
     * serves.
     */
    public interface ItemManager<Data extends BaseAxisBean>{
        public boolean isEnabled(int position,Data data);
        public View createView(ViewGroup root);
        public void initView(int position,Data data,View view);
        public void initLeftIcon(int position,Data data,View view);
    }

    public abstract static class AbsItemManager<Data extends BaseAxisBean> implements ItemManager<Data>{

        /**
         * Reads a layout resource and lets root build LayoutParams from the attributes of its
         * first element; any exception is printed and yields null, and the parser is closed in
         * every case.
         */
        public ViewGroup.LayoutParams genColumnLayoutParams(int layout_id,ViewGroup root){
            ViewGroup.LayoutParams params = null;
            XmlResourceParser xml = null;
            try {
                xml = Youku.mContext.getResources().getLayout(layout_id);
                // Layout attributes sit on the root element, so tokens before the first start tag
                // are skipped; the parser then doubles as the AttributeSet that
                // generateLayoutParams reads.
                while (xml.nextToken() != XmlPullParser.START_TAG) {
                }
                params = root.generateLayoutParams(xml);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (xml != null) {
                    xml.close();
                }
            }
            return params;
        }
    }

    public static abstract class AbsColumnItemManager<Data extends BaseAxisBean,ColumnData> extends AbsItemManager<Data> {

        /**
         * Upper bound on columns filled per row, whatever the number of column items in the bean.
         */
        private int columnCount;

        public AbsColumnItemManager(int columnCount) {
            this.columnCount = columnCount;
        }

        public abstract ViewGroup getLineView(View item);
        public abstract View createColumnView(ViewGroup lineView);
        public abstract void initColumnView(int position,int column,ColumnData data,View view);
        public abstract void clearColumnView(View columnView);
        public abstract List<ColumnData> getColumnDatas(Data bean);

        /**
         * Example: columnCount 4, 3 column items, line with 2 children: columns 0 and 1 reuse
         * children, column 2 is created, added and filled, nothing is cleared; with 5 children and
         * 3 items, columns 3 and 4 are cleared; with 6 items only 4 are used.
         */
        @Override
        public void initView(int position, Data data, View view) {
            ViewGroup lineView = getLineView(view);
            List<ColumnData> columnDatas = getColumnDatas(data);
            // A null line view or null or empty column list leaves the row untouched, so recycled
            // children keep their previous content.
            if (lineView != null && columnDatas != null && columnDatas.size() > 0){
                int dataSize = Math.min(columnCount,columnDatas.size());
                int childSize = lineView.getChildCount();
                int column = 0;
                for (; column < dataSize ; column++) {
                    if (column < childSize){
                        View columnView = lineView.getChildAt(column);
                        initColumnView(position, column, columnDatas.get(column), columnView);
                    }else{
                        View columnView = createColumnView(lineView);
                        ViewGroup.LayoutParams params;
                        // Column views without LayoutParams get WRAP_CONTENT in both directions
                        // before being added.
                        if (columnView.getLayoutParams() == null)
                            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                        else
                            params = columnView.getLayoutParams();
                        lineView.addView(columnView,params);
                        initColumnView(position, column, columnDatas.get(column), columnView);
                    }
                }
                // Surplus children stay attached but cleared, so a recycled row can show more
                // columns again without re-creating views.
                if (childSize > dataSize)
                    for (column = dataSize; column < childSize ; column++){
                        View columnView = lineView.getChildAt(column);
                        clearColumnView(columnView);
                    }
            }
        }
    }

    private List<Data> datas = new ArrayList<>();
    /**
     * Order matters: list index is the view type, and its size is the view type count.
     */
    private List<ItemManager<Data>> managers;

    public AxisAdapter(List<ItemManager<Data>> managers) {
        super();
        this.managers = managers;
    }

    @Override
    public boolean isEnabled(int position) {
        Data data = (Data) getItem(position);
        int type = getItemViewType(position);
        ItemManager<Data> manager = getLineManager(type);
        return manager.isEnabled(position, data);
    }

    /**
     * Keeps the caller's list itself, so later changes made through that list or through addDates
     * and clearData act on the same object.
     */
    public void setDatas(List<Data> datas) {
        this.datas = datas;
    }

    public void addDates(List<Data> datas){
        this.datas.addAll(datas);
    }

    public void clearData(){
        datas.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Types at or above the manager count throw, e.g. three managers and bean.type 3 gives
     * IllegalArgumentException.
     */
    @Override
    public int getItemViewType(int position) {
        Data bean = datas.get(position);
        if (bean.type >= getViewTypeCount())
            throw new IllegalArgumentException("Bean.type bigger than ViewTypeCount! position:" + position + " Bean.type:" + bean.type + " ViewTypeCount:" + getViewTypeCount());
        return bean.type;
    }

    @Override
    public int getViewTypeCount() {
        return managers.size();
    }

    public ItemManager<Data> getLineManager(int index){
        return managers.get(index);
    }

    /**
     * A non-null convertView is reused as is; because of the view type reporting above, the widget
     * hands back only views made by the same manager. A null item skips both init calls.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ItemManager<Data> lineManager = getLineManager(type);
        Data data = (Data) getItem(position);
        if (convertView == null) convertView = lineManager.createView(parent);
        if (data != null) {
            lineManager.initView(position, data, convertView);
            lineManager.initLeftIcon(position, data, convertView);
        }
        return convertView;
    }
}
