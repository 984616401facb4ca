package com.zenrilor.supermarket.model;

/**
 * EventBus event: a WeChat recharge payment succeeded.
 */
public class RechargeBus {
}
