package com.galmeto.base.service.room

import com.quararen.frame.mvvm.architecture.BaseReposity

class RoomReposity : BaseReposity<RoomService>()
