// Stand-in for the Tencent LiteAV VOD player's listener (not the real SDK): the events TXVodPlayer
// reports, on the main thread.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {

    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
