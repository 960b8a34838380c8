package kankan.wheel.widget;

/**
 * 滚轮当前项改变的监听（省市区选择用的 WheelView_1）
 */
public interface OnWheelChangedListener_1 {
	/**
	 * @param wheel    当前项改变的滚轮
	 * @param oldValue 原来的当前项
	 * @param newValue 新的当前项
	 */
	void onChanged(WheelView_1 wheel, int oldValue, int newValue);
}
