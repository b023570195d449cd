package com.galmeto.base.service.gift

import com.quararen.frame.mvvm.architecture.BaseReposity

class GiftReposity : BaseReposity<GiftService>()
