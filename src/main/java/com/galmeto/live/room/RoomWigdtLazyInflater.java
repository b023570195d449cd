package com.galmeto.live.room;

import android.view.View;
import android.view.ViewStub;

import com.galmeto.live.R;

/**
 * The room's parts that are inflated on first use: danmaku lanes, the transfer lane, the two top
 * notification lanes, red packets, big and normal gift animations and the own-gift coin flight.
 */
public class RoomWigdtLazyInflater {
    public ViewStub danmuStub;
    public ViewStub chuanSongStub;
    public ViewStub topDanmuOneStub;
    public ViewStub topDanmuTwoStub;
    public ViewStub redpackStub;
    public ViewStub bigGiftStub;
    public ViewStub normalGiftStub;
    public ViewStub myselfAnimStub;

    public RoomWigdtLazyInflater(View root) {
        danmuStub = root.findViewById(R.id.stubDanmu);
        chuanSongStub = root.findViewById(R.id.stubChuanSong);
        topDanmuOneStub = root.findViewById(R.id.stubTopDanmuOne);
        topDanmuTwoStub = root.findViewById(R.id.stubTopDanmuTwo);
        redpackStub = root.findViewById(R.id.stubRedpack);
        bigGiftStub = root.findViewById(R.id.stubBigGift);
        normalGiftStub = root.findViewById(R.id.stubNormalGift);
        myselfAnimStub = root.findViewById(R.id.stubMyselfAnim);
    }
}
