package com.iflytek.ringvideo.smallraindrop.listener;

/**
 *
 *  <p>
 *     在任务开始、结束、执行过程中进行回调;一个两个需求，在每个步骤均可对任务进行操做
 *  </p>
 *
 *
 */

public interface AsyncListener {
   /**
    * 任务开始
    */
    void onPreExecute();

    /**
     * 任务执行
     * @param param 参数
     * @return 任务执行的结果
     */
   String doOnBack(String param);

    /**
     * 任务结束
     */
    void onPostExecute();

    /**
     * 任务执行中，当前的进度
     * @param progress 进度
     */
    void onProgress(int progress);

}
