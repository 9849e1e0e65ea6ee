/*
 * Converts Chinese text into pinyin strings using a code-point-to-readings table loaded from the
 * asset hanyu_pinyin.txt into a Properties object. Conversion walks the input recursively,
 * appending each character's reading, or only its first letter in simple mode, to a shared buffer
 * and branching once per reading of a character with several readings, so every combination is
 * collected once. The buffer and isSimple flag are instance fields reused by every conversion call
 * on the same instance. getPaintingBuilder runs simple-mode conversion on content and keyword to
 * colour matches.
 */
package com.youku.lib.util;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class HanyuPinyinHelper {
    /**
     * Lazily created shared instance; volatile plus the second null check inside the lock keeps
     * two threads from each building one.
     */
    private static volatile HanyuPinyinHelper pinyinHelper;
    /**
     * Holds the partial result of the current recursion path.
     */
    private StringBuffer buffer = new StringBuffer();
    private Properties p = new Properties();
    private boolean isSimple = false;// 是否只保留简拼

    public HanyuPinyinHelper(Context context) {
        init(context);
    }

    /**
     * Keys are expected as uppercase hex code points and values as comma-separated readings; if
     * opening or reading the asset throws IOException it is printed, p keeps whatever was loaded,
     * and missing characters later pass through unchanged.
     */
    public void init(Context context) {
        InputStream in = null;
        try {
            in = new BufferedInputStream(context.getResources().getAssets().open("hanyu_pinyin.txt"));
            p.load(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only the context of the first call is used; later calls return the same instance and ignore
     * their context.
     */
    public static HanyuPinyinHelper getHanyuPinyinHelper(Context context) {
        if (pinyinHelper == null) {
            synchronized (HanyuPinyinHelper.class) {
                if (pinyinHelper == null) {
                    pinyinHelper = new HanyuPinyinHelper(context);
                }
            }
        }
        return pinyinHelper;
    }

    public String[] getHanyuPinyins(char c) {
        // Example: char U+4E00 becomes the key "4E00"; there is no zero padding, so characters
        // below U+1000 give keys shorter than four digits.
        String hexStr = Integer.toHexString(c).toUpperCase();
        String line = (String) p.get(hexStr);
        // Null for a missing or empty entry; otherwise a value like "a,b" yields two readings.
        if(TextUtils.isEmpty(line)){
            return null;
        }else{
            return line.split(",");
        }
    }

    /**
     * 汉字转化成拼音
     * 
     * @param args
     *            汉字
     * @param isSimple
     *            是否只保留简拼
     * @return
     */
    public List<String> hanyuPinYinConvert(String args, boolean isSimple) {
        // Null or empty input returns null, not an empty list.
        List<String> results = null;
        if (!(args == null || "".equals(args))) {
            results = new ArrayList<String>();
            this.isSimple = isSimple;
            // Clears text left in the buffer by any earlier conversion before starting at position
            // 0.
            buffer.delete(0, buffer.length());// 清空buffer
            convert(0, args, results);
        }
        return results;
    }

    /**
     * 先转化为简拼，再转化为全拼，结果合并返回
     * 
     * @param args
     * @return
     */
    public List<String> hanyuPinYinConvert(String args) {
        // Simple readings are collected first, then full readings, into the same list, so
        // convert's contains check also drops a full result that equals a simple one.
        List<String> results = null;
        if (!(args == null || "".equals(args))) {
            results = new ArrayList<String>();
            buffer.delete(0, buffer.length());
            isSimple = true;
            convert(0, args, results);
            buffer.delete(0, buffer.length());
            isSimple = false;
            convert(0, args, results);
        }
        return results;
    }

    /**
     * Recursion goes one level per character, so depth equals the string length; reaching the end
     * adds the buffer's text if the list lacks it.
     */
    private void convert(int pos, String args, List<String> results) {

        if (pos == args.length()) {
            String temp = buffer.toString();
            if (!results.contains(temp)) {
                results.add(buffer.toString());
            }
        } else {
            char currentC = args.charAt(pos);
            // Only U+3007 and the CJK range U+4E00 to U+9FA5 are looked up; every other character
            // is copied as is.
            if (('\u3007' == currentC) || currentC >= '\u4e00' && currentC <= '\u9fa5') {
                String[] pinyins = getHanyuPinyins(currentC);
                // Characters with no readings are kept as the original character.
                if (pinyins == null) {
                    buffer.append(currentC);
                    convert(pos + 1, args, results);
                } else if (pinyins.length == 0) {
                    buffer.append(currentC);
                    convert(pos + 1, args, results);
                } else if (pinyins.length == 1) {
                    if (isSimple) {
                        // In simple mode an empty reading adds nothing, so that character drops
                        // out of the result.
                        if (!"".equals(pinyins[0])) {
                            buffer.append(pinyins[0].charAt(0));
                        }
                    } else {
                        buffer.append(pinyins[0]);
                    }
                    convert(pos + 1, args, results);
                } else {
                    // 多音字：逐个读音递归展开
                    for (int i = 0; i < pinyins.length; i++) {
                        // The length before appending is restored after each branch, so every
                        // reading starts from the same prefix; two characters with two readings
                        // each give up to four results.
                        int len = buffer.length();
                        if (isSimple) {
                            if (!"".equals(pinyins[i])) {
                                buffer.append(pinyins[i].charAt(0));
                            }
                        } else {
                            buffer.append(pinyins[i]);
                        }
                        convert(pos + 1, args, results);
                        buffer.delete(len, buffer.length());
                    }
                }
            } else {
                buffer.append(currentC);
                convert(pos + 1, args, results);
            }
        }
        return;
    }
    
    /**
     * @param dstContent    内容,其中与关键字匹配的部分变色展示
     * @param dstKeyWord    关键字
     * @return
     * 做法: 将内容和关键字都转成简拼,在内容的简拼中查找关键字的简拼,找到的部分赋予特殊颜色.
     * */
    public SpannableStringBuilder getPaintingBuilder(String dstContent, String dstKeyWord){
        // In simple mode a character with a non-empty reading adds one letter and any other
        // character adds itself, which is why an index found in a pinyin string is applied
        // directly to dstContent.
        SpannableStringBuilder builder = new SpannableStringBuilder(dstContent);
        if(!TextUtils.isEmpty(dstContent) && !TextUtils.isEmpty(dstKeyWord)){
            List<String> contentPinYin =  hanyuPinYinConvert(dstContent, true);
            List<String> keywordPinYin =  hanyuPinYinConvert(dstKeyWord, true);
            for(int i=0;i<contentPinYin.size();i++){
                String contentStr = contentPinYin.get(i).toLowerCase();
                for(int j=0;j<keywordPinYin.size();j++){
                    String keywordStr = keywordPinYin.get(j).toLowerCase();
                    // Only the first occurrence for each content and keyword pair is coloured, and
                    // matching pairs may add spans over the same range.
                    if(contentStr.contains(keywordStr)){
                        int index = contentStr.indexOf(keywordStr);
                        int color = Color.parseColor("#3089ff");
                        builder.setSpan(new ForegroundColorSpan(color), index, index + keywordStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
                    }
                }
            }       
        }
        return builder;
    }
}
