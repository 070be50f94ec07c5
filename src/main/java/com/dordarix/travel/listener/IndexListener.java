/*
 * Callback interface with one method that receives the new index as an int.
 */
package com.dordarix.travel.listener;

/**
 * 索引变化监听
 */

public interface IndexListener {
    void onIndexChanged(int index);
}
