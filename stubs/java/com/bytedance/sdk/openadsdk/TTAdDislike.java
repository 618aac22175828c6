/*
 * Plain stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk, not served by any
 * registry): the dislike callback type; the stand-in never fires it.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {

        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
