package com.galmeto.base.service.guild

interface GuildService
