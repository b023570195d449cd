package com.galmeto.base.service.guild

import com.quararen.frame.mvvm.architecture.BaseReposity

class GuildReposity : BaseReposity<GuildService>()
