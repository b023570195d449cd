package com.galmeto.base.service.user

import com.quararen.frame.mvvm.architecture.BaseReposity

class UserReposity : BaseReposity<UserService>()
