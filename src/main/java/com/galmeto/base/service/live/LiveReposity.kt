package com.galmeto.base.service.live

import com.quararen.frame.mvvm.architecture.BaseReposity

class LiveReposity : BaseReposity<LiveService>()
