package com.galmeto.base.bean;

/**
 * The PK ranking the ranking screen's view model has a LiveData for; no screen reads its members.
 */
public class PKRankModel {
}
