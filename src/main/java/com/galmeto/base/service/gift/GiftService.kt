package com.galmeto.base.service.gift

interface GiftService
