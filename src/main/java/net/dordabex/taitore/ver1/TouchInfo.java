/*
 * Buffers up to five touches, each as a time and x/y position, in parallel arrays where a time of
 * 0 marks a free slot; addTouchInfo fills the first free slot and getTouchInfo takes out the
 * lowest-index filled one.
 */
package net.dordabex.taitore.ver1;

import android.graphics.Point;

public class TouchInfo {
    private static final int numArray=5;
    private long[] touchTime=new long[numArray];
    private int[] touchX=new int[numArray],touchY=new int[numArray];

    //空いている枠にタッチ座標・時刻を登録
    public void addTouchInfo(long _touchTime,int _touchX,int _touchY){
        for(int i=0;i<numArray;i++) {
            // When all five slots are filled the new touch is not stored.
            if(touchTime[i]==0) {
                touchTime[i]=_touchTime;
                touchX[i]=_touchX;
                touchY[i]=_touchY;
                break;
            }
        }
    }
    //タッチ座標・時刻を取得
    public long getTouchInfo(Point touchPoint){
        long rtn=0;
        for(int i=0;i< numArray;i++) {
            if(touchTime[i]!=0){
                touchPoint.x=touchX[i];
                touchPoint.y=touchY[i];
                rtn=touchTime[i];
                touchTime[i]=0;
                break;
            }
        }
        return (rtn);
    }
}
