/*
 * Copies the launching Intent's extras into a ViewerLiveRoomActivity's route fields: liveModel as
 * a Parcelable, entenModel and ROOM_LIST as Serializable, and fromType as a String. A missing
 * liveModel or roomList is only logged, so either field can still be null after inject returns.
 * Because fromType is assigned unconditionally, its field default is replaced by whatever
 * getStringExtra returns.
 */
package com.galmeto.live.room.ViewerActivity;

import android.util.Log;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.galmeto.base.bean.EntenModel;
import com.galmeto.base.bean.LiveModel;

import java.util.ArrayList;

public class ViewerLiveRoomActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object obj) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ViewerLiveRoomActivity substitute = (ViewerLiveRoomActivity)obj;
    substitute.liveModel = (LiveModel)substitute.getIntent().getParcelableExtra("liveModel");
    if (null == substitute.liveModel) {
      Log.e("ARouter::", "The field 'liveModel' is null, in class '" + ViewerLiveRoomActivity.class.getName() + "!");
    }
    substitute.entenModel = (EntenModel)substitute.getIntent().getSerializableExtra("entenModel");
    substitute.fromType = substitute.getIntent().getStringExtra("fromType");
    // The extra key ROOM_LIST differs from the field name and matches the name attribute on the
    // roomList @Autowired annotation.
    substitute.roomList = (ArrayList)substitute.getIntent().getSerializableExtra("ROOM_LIST");
    if (null == substitute.roomList) {
      Log.e("ARouter::", "The field 'roomList' is null, in class '" + ViewerLiveRoomActivity.class.getName() + "!");
    }
  }
}
