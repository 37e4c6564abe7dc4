/*
 * Callback reporting a tapped image by its position and URL.
 */
package com.melriza.njgjj.launcher.Bean;

public interface OnImageViewClickListener {
    void onImageViewClick(int position, String url);
}
