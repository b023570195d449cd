package com.galmeto.base.service.room

interface RoomService
