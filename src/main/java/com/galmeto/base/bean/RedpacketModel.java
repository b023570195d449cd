package com.galmeto.base.bean;

import java.io.Serializable;

/**
 * A red packet waiting in a room's queue (EntenModel.redpacketqueue).
 */
public class RedpacketModel implements Serializable {
}
