/*
 * Copies the "roomId" string extra from the activity's launch intent into its roomId field when
 * ARouter injects it, which the activity triggers from setViewData.
 */
package com.galmeto.live.room.LiverActivity;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LiverLiveRoomActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LiverLiveRoomActivity substitute = (LiverLiveRoomActivity)target;
    substitute.roomId = substitute.getIntent().getStringExtra("roomId");
    // A missing extra only logs an error; injection goes on and roomId stays null.
    if (null == substitute.roomId) {
      Log.e("ARouter::", "The field 'roomId' is null, in class '" + LiverLiveRoomActivity.class.getName() + "!");
    }
  }
}
