/* Stand-in for the Pangle SDK's TTAdDislike (see TTAdSdk): the dislike dialog's callback. */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
