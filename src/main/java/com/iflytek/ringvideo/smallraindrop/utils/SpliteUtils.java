/*
 * Splits text at punctuation, then joins short neighbouring fragments so that no joined fragment
 * exceeds fragLen characters. The limit starts at 50 and is replaced by
 * Constant.vrsp_tts_split_char_num when that value is nonzero. Because fragLen is static, a
 * replaced limit carries over to later calls.
 */
package com.iflytek.ringvideo.smallraindrop.utils;

import android.util.Log;

import com.iflytek.ringvideo.smallraindrop.constant.Constant;

import java.util.ArrayList;
import java.util.List;

public class SpliteUtils {
    private static  int fragLen = 50;
    public static List<String> SpliteUtils(String Str){
        List<String> retLst = new ArrayList<>();
        long minRest = 0 ; // 最小的余量 与  fragLen
        if (Constant.vrsp_tts_split_char_num != 0){
            fragLen = Constant.vrsp_tts_split_char_num;
        }
        // Empty input returns null rather than an empty list.
        if (Str.length()  == 0){
            retLst = null;
            return retLst;
        }

        //   1、按标点分片
        String strAry[] = Str.split(",|!|;|、|，|。|！|？|；");
        //    2、加入列表
        for (int i = 0; i < strAry.length; i++) {
            retLst.add(strAry[i]);
            Log.d("","SpliteUtils strAry[i]: "+ strAry[i]);
        }
        //     3、去除最后一个空串
       if (!retLst.isEmpty() && retLst.get(retLst.size() - 1).length() == 0){
           retLst.remove(retLst.size() - 1);
       }
        //  4、为了数据准确性，进行一次合并操作
        if (null != retLst) {
            for (int i = 0 ;i < retLst.size()-1 ;i++) {
                String currentStr = retLst.get(i);
                if (currentStr.length() == 0){
                    // Together with the loop's own increment, this moves past both the empty
                    // fragment and the one after it.
                    i++;
                    continue;
                }
                // Given the first test below, the second test holds whenever the next fragment is
                // non-empty. Example with fragLen 50, current 20 chars and next 25 chars:
                // 20+1+25=46 is at most 50, and |45-50|=5 is below minRest 30, so the two are
                // merged into 46 chars.
                if (currentStr.length() < fragLen) {
                    minRest = (fragLen - currentStr.length());
                    String mayMergeStr = retLst.get(i + 1);
                    // 合并后（含中间的标点）不能超过 fragLen
                    if (currentStr.length() + 1 + mayMergeStr.length() <= fragLen
                            && Math.abs(currentStr.length()+ mayMergeStr.length() - fragLen) < minRest) {
                        // The dropped delimiter is taken back from the original text: it is the
                        // character right after the first occurrence of currentStr in Str, and it
                        // is put between the two pieces.
                        int startLocation = Str.indexOf(currentStr);
                        Log.d("","SpliteUtils:startLocation= "+startLocation);
                        int endLocation = startLocation+ currentStr.length();
                        Log.d("","SpliteUtils: endLocation="+ endLocation);
                        String temp = currentStr + Str.substring(endLocation,endLocation+1) + mayMergeStr;
                        Log.d("","SpliteUtils substring: "+ temp);
                        retLst.remove(i+1);
                        retLst.remove(i);
                        retLst.add(i,temp);
                        // Stepping i back makes the loop test the merged fragment against its new
                        // neighbour, so several short fragments can chain up to the limit.
                        i--;
                    }
                }
            }
        }
        return retLst;
    }

}
