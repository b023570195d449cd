package com.galmeto.base.service.live

interface LiveService
