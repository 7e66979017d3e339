/*
 * Callback for a tap on a photo, given the tapped item's position.
 */
package com.mivorio.dev678369.app817675;

public interface PhotoClickListener {

    void openPhotoContent(int position);
}
