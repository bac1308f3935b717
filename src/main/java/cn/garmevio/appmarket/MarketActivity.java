package cn.garmevio.appmarket;

public class MarketActivity {
}
