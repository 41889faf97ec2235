package com.lanmelor;

/** The ad SDK's event report (a show error or other event of an ad). */
public class AdEvent {
}
