package cn.garmevio.appmarket;

public class MarketView {
}
