package com.galmeto.base.service.user

interface UserService
