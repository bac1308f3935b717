/*
 * Shows a form for entering or editing a delivery address (consignee, phone, a
 * province/city/district chosen in a three-column picker, detail text, label tip and default
 * switch) and sends it to the server as a new or updated address. onCreateView sets everything up
 * in a fixed order, and onStart then fills the form once, either from the optional "AddressEdit"
 * argument or with empty fields. The fragment is the one listener for text, focus, tip and click
 * events, so these keep the save button state and the field warnings current. Region data comes
 * from a bundled asset or from a cached download that a background version check replaces when the
 * server reports a newer version. Leaving with unsaved changes opens a confirm dialog, and a
 * successful save writes the result into DeliverUser's static fields before navigating back.
 */
package com.elnenor.beautymall.ui.fragments.placeAnOrder;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.elnenor.beautymall.ColorRes;
import com.elnenor.beautymall.DimenRes2;
import com.elnenor.beautymall.DrawableRes2;
import com.elnenor.beautymall.IdRes2;
import com.elnenor.beautymall.LayoutRes2;
import com.elnenor.beautymall.StringRes2;
import com.elnenor.beautymall.bean.myorder.AddressCodeVersion;
import com.elnenor.beautymall.bean.placeorder.AddressList;
import com.elnenor.beautymall.bean.placeorder.DeliverUser;
import com.elnenor.beautymall.bean.placeorder.ProvienceCity;
import com.elnenor.beautymall.bean.shopbag.AddressAdd;
import com.elnenor.beautymall.constant.BeautyUser;
import com.elnenor.beautymall.ui.activities.shopbag.PlaceOrderActivity;
import com.elnenor.beautymall.ui.fragments.BeautyMallBaseFragment;
import com.elnenor.beautymall.utils.BLog;
import com.elnenor.beautymall.utils.BMTextUtils;
import com.elnenor.beautymall.utils.SensorStatisticsUtils;
import com.elnenor.beautymall.utils.ToastUtil;
import com.elnenor.beautymall.utils.httphelper.MyOrderHttpHelper;
import com.elnenor.beautymall.utils.httphelper.PlaceOrderHttpHelper;
import com.elnenor.beautymall.views.CommonDialog;
import com.elnenor.beautymall.views.TipsLayout;
import com.elnenor.beautymall.views.TipsView;
import com.elnenor.hzbeautycommonlib.Statistics.BaseEvent;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.listener.OnDismissListener;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Response;

public class DeliveryAddressFragment extends BeautyMallBaseFragment implements OptionsPickerView.OnOptionsSelectListener, View.OnClickListener, OnDismissListener, View.OnFocusChangeListener, TextWatcher, TipsView.OnTipsCheckChangeListener {
	public static final String TAG11 = DeliveryAddressFragment.class.getSimpleName();
	private TextView titleTxt;
	private ImageView backImg;
	private EditText edtName;
	private EditText edtTel;
	private EditText edtDetailAddress;
	private TextView txtAreaAddress;
	String consigneeName;
	String consigneePhone;
	String areaText;
	String detailAddress;
	/**
	 * provinces, cities and districts are parallel lists: cities.get(i) holds the cities of
	 * provinces.get(i), and districts.get(i).get(j) holds the districts of city j in that
	 * province. This is the shape OptionsPickerView.setPicker expects, and onOptionsSelect indexes
	 * all three lists with the same picker positions.
	 */
	private List<ProvienceCity.DataBean> provinces = new ArrayList<ProvienceCity.DataBean>();// 城市三级联动
	private List<List<ProvienceCity.DataBean.ChildrenBeanX>> cities = new ArrayList<List<ProvienceCity.DataBean.ChildrenBeanX>>();
	private List<List<List<ProvienceCity.DataBean.ChildrenBeanX.ChildrenBean>>> districts = new ArrayList<List<List<ProvienceCity.DataBean.ChildrenBeanX.ChildrenBean>>>();

	private OptionsPickerView pvOptions;
	private TipsLayout tipsLayout;
	private TipsView homeTips;
	private TipsView schoolTips;
	private TipsView companyTips;
	private TipsView othersTips;
	private FrameLayout defaultSwitchLayout;
	private ImageView switchTrack;
	private ImageView switchThumb;
	private TextView saveAndUseTxt;
	/**
	 * Region ids sent to the server. They come from the edited address or from the picker. A
	 * provinceId of 0 means nothing is chosen yet, and onClick and both loaders use that to decide
	 * whether to preselect the picker.
	 */
	int provinceId;
	int cityId;
	int districtId;
	private String provinceName;
	private String cityName;
	private String districtName;
	/**
	 * Never reassigned in this class; submitForm checks its length and parses it with
	 * Integer.parseInt before sending.
	 */
	String postCode = "123456";
	private CommonDialog cd;
	private View dllv;
	/**
	 * The address being edited, read from the "AddressEdit" argument. When it is null the form
	 * creates a new address, and submitForm, initData and isAddressChanged each take their other
	 * branch.
	 */
	private AddressList.DataBean modifyBean;
	/**
	 * Snapshot of the form taken in initAreaDataAndBaseline; isAddressChanged compares against it
	 * only when creating a new address.
	 */
	private String originalName;
	private String originalPhone;
	private CharSequence originalAreaText;
	private String originalDetail;

	/**
	 * Province, city and district picker indices last found by selectCurrentOptions; an index
	 * keeps its old value when its id is not found.
	 */
	private int ogvs;
	private int opvs;
	private int ovdrs;
	/**
	 * Set only after setPicker has received data; until then, tapping the area field shows a
	 * loading toast instead of the picker.
	 */
	private boolean mLoadLoactionSucess;
	/**
	 * Set by checkAddressVersion during onCreateView and cleared in onStart, so initData fills the
	 * form once per view creation rather than on every start, and typed edits survive when the
	 * fragment returns to the foreground.
	 */
	private boolean isRefresh;
	private SharedPreferences mSp;
	/**
	 * Label sent with the address; null means no label. Click and back handling refresh it from
	 * tipsLayout before using it.
	 */
	private String mLable;
	private TextView cancle;
	private TextView confirm;
	private List<ProvienceCity.DataBean> provinceCityModelList;
	/**
	 * Becomes true once the user leaves without saving. It silences the focus-loss warnings and
	 * the 60-character toast (and skips the truncation), so fields that lose focus while the
	 * fragment is being removed show no messages.
	 */
	private boolean mCancleSave;

	/**
	 * The fragment serves as focus listener and text watcher for all three edit fields, so
	 * afterTextChanged runs for the name and phone as well as the detail address.
	 */
	protected void setListener() {
		txtAreaAddress.setOnClickListener(this);
		backImg.setOnClickListener(this);
		saveAndUseTxt.setOnClickListener(this);
		defaultSwitchLayout.setOnClickListener(this);
		pvOptions.setOnDismissListener(this);

		edtName.setOnFocusChangeListener(this);
		edtTel.setOnFocusChangeListener(this);
		edtDetailAddress.setOnFocusChangeListener(this);

		edtDetailAddress.addTextChangedListener(this);
		edtName.addTextChangedListener(this);
		edtTel.addTextChangedListener(this);

		homeTips.setTipsCheckChangeListener(this);
		schoolTips.setTipsCheckChangeListener(this);
		companyTips.setTipsCheckChangeListener(this);
		othersTips.setTipsCheckChangeListener(this);
	}

	protected void initView() {
		titleTxt = (TextView) rootView.findViewById(IdRes2.txt_mall_toolbar_title);
		backImg = (ImageView) rootView.findViewById(IdRes2.img_mall_toolbar_back);
		edtName = (EditText) rootView.findViewById(IdRes2.edt_delivery_address_name);
		edtTel = (EditText) rootView.findViewById(IdRes2.edt_delivery_address_telnum);
		edtDetailAddress = (EditText) rootView.findViewById(IdRes2.edt_delivery_detailed_address);
		txtAreaAddress = (TextView) rootView.findViewById(IdRes2.txt_delivery_address_area);
		hostActivity.getSharedPreferences("addressVersion", Context.MODE_PRIVATE);
		// The "cityBase" store; cacheAddressData writes its isReadSP flag, which tells
		// initAreaDataAndBaseline to read the downloaded copy instead of the bundled asset.
		mSp = hostActivity.getSharedPreferences("cityBase", Context.MODE_PRIVATE);

		homeTips = (TipsView) rootView.findViewById(IdRes2.tips_address_home);
		schoolTips = (TipsView) rootView.findViewById(IdRes2.tips_address_school);
		companyTips = (TipsView) rootView.findViewById(IdRes2.tips_address_company);
		othersTips = (TipsView) rootView.findViewById(IdRes2.tips_address_others);
		// The "others" tip starts in INITIAL state; initData switches it to NORMAL only when it
		// restores a custom label.
		othersTips.setState(TipsView.mTipsViewState.INITIAL);
		defaultSwitchLayout = (FrameLayout) rootView.findViewById(IdRes2.fl_address_set_default);
		switchTrack = (ImageView) rootView.findViewById(IdRes2.img_address_switch_trick);
		switchThumb = (ImageView) rootView.findViewById(IdRes2.img_address_switch_thumb);
		saveAndUseTxt = (TextView) rootView.findViewById(IdRes2.txt_address_save_use);
		tipsLayout = (TipsLayout) rootView.findViewById(IdRes2.tips_layout_address);
		initPopView();
	}

	/**
	 * Loads the region data, then snapshots the field texts as the new-address baseline for
	 * isAddressChanged. The snapshot is taken before onStart's initData fills the form, and any
	 * literal "null" is stripped from the area text.
	 */
	protected void initAreaDataAndBaseline() {
		if (hostActivity.getSharedPreferences("cityBase", Context.MODE_PRIVATE).getBoolean("isReadSP", false)) {
			initAddressCache();// 初始化地址信息
		} else {
			initJsonData();
		}

		titleTxt.setText("填写收货地址");
		originalAreaText = ("" + txtAreaAddress.getText()).replace("null", "").trim();
		originalPhone = "" + edtTel.getText().toString();
		originalName = "" + edtName.getText().toString();
		originalDetail = "" + edtDetailAddress.getText().toString();
	}

	/**
	 * 读取外部传入的修改地址对象
	 */
	private void initArguments() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			// 获取外部传入的修改地址对象
			if (arguments.containsKey("AddressEdit")) {
				modifyBean = (AddressList.DataBean) arguments.getSerializable("AddressEdit");
			}

			// Ids and names are copied so that the picker preselection and submitForm use the
			// edited address's region even if the picker is never opened. The area text set here
			// is replaced by initData in onStart.
			if (modifyBean != null) {
				provinceId = modifyBean.getProvince();
				cityId = modifyBean.getCity();
				districtId = modifyBean.getDistrict();
				provinceName = modifyBean.getProvinceName();
				cityName = modifyBean.getCityName();
				districtName = modifyBean.getDistrictName();
				txtAreaAddress.setText((modifyBean.getProvinceName() + modifyBean.getCity() + modifyBean.getDistrictName())
						.replace(" ", "").replace("null", ""));
			}
		}
		// This is only the starting state: initData's setText calls fire afterTextChanged, which
		// recomputes the button through updateSaveEnabled.
		saveAndUseTxt.setEnabled(arguments != null);
	}

	public void hideKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) hostActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	@Override
	public void onCheckChanged(boolean check, TipsView view) {
		// Colour and background follow the check state on every call, including programmatic
		// setCheck from initData. Only a check the user actually pressed goes on to change mLable.
		view.setTextColor(check ? getResources().getColor(ColorRes.bm_color_d9ad5d)
				: getResources().getColor(ColorRes.bm_color_666666));
		view.setBackgroundResource(
				check ? DrawableRes2.bm_shape_address_tips_check : DrawableRes2.bm_shape_address_tips_normal);
		if (!view.isPressed()) {
			return;
		}
		if (view.getId() != IdRes2.tips_address_home && view.getId() != IdRes2.tips_address_school
				&& view.getId() != IdRes2.tips_address_company) {
			view.getId();
		}

		// Unchecking the pressed tip clears the label to null, which isAddressChanged treats as
		// "no label".
		if (check) {
			mLable = view.getText().toString();
		} else {
			mLable = null;
		}
	}

	/**
	 * 详细地址多于60个字符时截断，并根据必填项是否为空更新保存按钮状态
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// Example: pasting 65 characters into any of the three fields deletes positions 60 to 64.
		// That edit re-enters this method with length 60, which skips the branch, so there is no
		// loop.
		int length = s.toString().length();
		if (length > 60 && !mCancleSave) {
			ToastUtil.singleToastMove(hostActivity.getApplication(), "详细地址描述信息不得\n多于60个字符", Toast.LENGTH_SHORT,
					-getResources().getDimensionPixelOffset(DimenRes2.x24));
			s.delete(60, length);
		}

		updateSaveEnabled();
	}

	/**
	 * Enabled only when name, phone and detail are non-empty and the area still differs from the
	 * placeholder shown by initData. The text is not trimmed here, so spaces count as content
	 * until submitAddress trims.
	 */
	private void updateSaveEnabled() {
		// 非空
		saveAndUseTxt.setEnabled(!(edtName.getText().toString().equals("")
				|| edtTel.getText().toString().equals("") || edtDetailAddress.getText().toString().equals("")
				|| txtAreaAddress.getText().equals("请点击选择")));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Stops at the first illegal character; an empty string returns false.
	 */
	public boolean hasIllegalChar(String content) {
		int len = content.length();
		char c;
		for (int i = 0; i < len; i++) {
			c = content.charAt(i);
			if (isIllegalChar(c))
				return true;
		}
		return false;
	}

	/**
	 * 字符不在 XML 允许的字符范围内时视为非法字符
	 */
	private boolean isIllegalChar(char c) {
		// Returns true for control characters below 0x20 other than tab, LF and CR, for surrogate
		// halves 0xD800–0xDFFF and for 0xFFFE–0xFFFF. For example, an emoji arrives as two
		// surrogate chars, so hasIllegalChar reports it.
		return c != (char) 0x0
				&& c != (char) 0x9 && c != (char) 0xA && c != (char) 0xD
				&& (c < (char) 0x20 || c > (char) 0xD7FF) && (c < (char) 0xE000 || c > (char) 0xFFFD)
				&& (c < 0x10000 || c > 0x10FFFF);
	}

	/**
	 * 写文件
	 *
	 * @param vResult  字符串
	 * @param fileName 文件名或者完整路径
	 * @return true or false
	 */
	public boolean writeTextFile(String vResult, String fileName) {
		// Encodes with the platform default charset and overwrites any existing file. Returns true
		// only when write, flush and close succeed; any exception is printed and false is
		// returned, so cacheAddressData then leaves its flags unchanged.
		byte[] bytes = vResult.getBytes();
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(fileName));
			out.write(bytes);
			out.flush();
			out.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	@Override
	public void onActivityBackPress(boolean isDoubleClick) {
		// The label is refreshed before the comparison because isAddressChanged compares mLable.
		// When there are changes, pressing back toggles the save dialog instead of leaving.
		hideKeyboard(edtTel);
		mLable = tipsLayout.getCheckedLable();

		if (!isAddressChanged()) {
			super.onActivityBackPress(isDoubleClick);
		} else {
			if (cd.isShowing()) {
				cd.dismiss();
			} else {
				cd.show();
			}
		}

	}

	@Override
	public void onClick(View v) {
		// Read first so that both submitting and the change check see the tip currently checked,
		// even when onCheckChanged did not record it through a press.
		mLable = tipsLayout.getCheckedLable();
		if (v.getId() == IdRes2.txt_address_save_use) {
			submitAddress(v, true);
		} else if (v.getId() == IdRes2.txt_delivery_address_area) {

			if (mLoadLoactionSucess) {

				// Preselects the stored region once ids are known; this covers editing, where the
				// data finished loading before initArguments set the ids.
				if (provinceId != 0) {
					selectCurrentOptions(provinceCityModelList);

				}
				pvOptions.show();
				hideKeyboard(txtAreaAddress);
			} else {
				ToastUtil.singleToastMove(hostActivity.getApplication(), "正在加载地区数据,请稍后", Toast.LENGTH_SHORT,
						-getResources().getDimensionPixelOffset(DimenRes2.x24));
			}

		} else if (v.getId() == IdRes2.img_mall_toolbar_back) {
			hideKeyboard(v);
			if (!isAddressChanged()) {
				backFragment();
				// Set after leaving so that fields losing focus while the fragment is popped raise
				// no validation toasts.
				mCancleSave = true;

			} else {
				if (getView() != null) {
					cd.show();
				}
			}
		} else if (v.getId() == IdRes2.txt_cancel_dialog_shop_bag) {
			// Discard: leave without saving, with the same silencing flag as the unchanged-back
			// path.
			cd.dismiss();
			backFragment();
			mCancleSave = true;
		} else if (v.getId() == IdRes2.txt_confirm_dialog_shop_bag) {
			cd.dismiss();
			// Saves with isFinish false, so a successful save goes back one step instead of
			// popping two.
			submitAddress(v, false);
		} else if (v.getId() == IdRes2.fl_address_set_default) {
			// The tag holds a Boolean that initData sets; each click flips it and redraws the
			// switch images.
			boolean isDefault = !(boolean) defaultSwitchLayout.getTag();
			defaultSwitchLayout.setTag(isDefault);
			updateSwitchImage(isDefault);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// An already inflated rootView is reused, but every init step below still runs on each
		// call.
		if (rootView == null) {
			rootView = inflater.inflate(LayoutRes2.fragment_deliver_address_bm, container, false);
		}
		// The order matters: initView finds the views and builds pvOptions, initAreaDataAndBaseline
		// then feeds the picker and takes the baseline snapshot, setListener needs pvOptions, and
		// initArguments needs txtAreaAddress and saveAndUseTxt.
		initView();
		initAreaDataAndBaseline();
		setListener();
		initSaveDialog();
		// Besides starting the background version check, this sets isRefresh so the following
		// onStart runs initData.
		checkAddressVersion();
		initArguments();

		return rootView;
	}

	/**
	 * Builds the unsaved-changes dialog inside rootView; both of its buttons are routed by id
	 * through onClick.
	 */
	private void initSaveDialog() {
		CommonDialog.ConfirmDialogBuilder cdb = new CommonDialog.ConfirmDialogBuilder();
		cdb.setContext(hostActivity);
		cdb.setParentView((ViewGroup) rootView);
		cdb.setLayoutId(LayoutRes2.dialog_shop_bag_bm);
		cdb.setContentId(IdRes2.layout_dialog_shop_bag);
		cd = cdb.build();
		dllv = cd.getContentView();
		cancle = (TextView) dllv.findViewById(IdRes2.txt_cancel_dialog_shop_bag);
		confirm = (TextView) dllv.findViewById(IdRes2.txt_confirm_dialog_shop_bag);
		TextView questionTxt = (TextView) dllv.findViewById(IdRes2.txt_question_dialog_shop_bag);
		questionTxt.setText("您修改了地址，是否进行保存？");
		confirm.setText("保存");
		cancle.setText("放弃修改");
		cancle.setOnClickListener(this);
		confirm.setOnClickListener(this);
	}

	private void updateSwitchImage(boolean focused) {
		int trackResId = focused ? DrawableRes2.bm_btn_switch_on_01 : DrawableRes2.bm_btn_switch_off_01;
		int thumbResId = focused ? DrawableRes2.bm_btn_switch_on_02 : DrawableRes2.bm_btn_switch_off_02;
		switchTrack.setImageResource(trackResId);
		switchThumb.setImageResource(thumbResId);
	}

	/**
	 * Reads the bundled asset as UTF-8, joining lines without separators (harmless for JSON), and
	 * parses it with Gson into ProvienceCity before building the picker lists.
	 */
	private void initJsonData() {  //解析数据
		InputStream is = null;
		try {
			is = hostActivity.getAssets().open("city.json");
			StringBuilder result = new StringBuilder();
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "utf-8"));
			String line;
			while ((line = br.readLine()) != null) {
				result.append(line);
			}
			br.close();
			String json = result.toString();
			Gson gson = new Gson();
			final ProvienceCity mProvienceCity = gson.fromJson(json, ProvienceCity.class);

			if (mProvienceCity != null && mProvienceCity.getData() != null) {
				provinceCityModelList = mProvienceCity.getData();
				provinces = provinceCityModelList;
				// Cleared before refilling so a second load does not append duplicate province
				// rows and break index alignment with provinces.
				cities.clear();
				districts.clear();
				for (int i = 0; i < provinceCityModelList.size(); i++) {// 遍历所有的省份
					List<ProvienceCity.DataBean.ChildrenBeanX> CityList = new ArrayList<ProvienceCity.DataBean.ChildrenBeanX>();
					List<List<ProvienceCity.DataBean.ChildrenBeanX.ChildrenBean>> Province_AreaList
							= new ArrayList<List<ProvienceCity.DataBean.ChildrenBeanX.ChildrenBean>>();

					List<ProvienceCity.DataBean.ChildrenBeanX> childrenBeanXList = provinceCityModelList.get(i)
									.getChildren();// 拿到该省份的所有的城市
					for (int j = 0; j < childrenBeanXList.size(); j++) {// 遍历该省份的所有城市
						String CityName = childrenBeanXList.get(j).getName();// 获取该城市名称
						CityList.add(childrenBeanXList.get(j));

						List<ProvienceCity.DataBean.ChildrenBeanX.ChildrenBean> AreaList = new ArrayList<ProvienceCity.DataBean.ChildrenBeanX.ChildrenBean>();

						if (childrenBeanXList.get(j).getChildren() != null && childrenBeanXList.get(j).getChildren()
										.size() != 0) {
							for (int k = 0; k < childrenBeanXList.get(j).getChildren()
											.size(); k++) {// 遍历该城市的所有地区
								ProvienceCity.DataBean.ChildrenBeanX.ChildrenBean childrenBean = childrenBeanXList
										.get(j).getChildren().get(k);
								String AreaName = childrenBean.getName();
								AreaList.add(childrenBean);
							}
							BLog.i(TAG11, "initJsonData: " + AreaList);
							Province_AreaList.add(AreaList);// 添加该省所有地区数据
						} else {
							// A city with no districts still gets one entry with an empty name, so
							// districts.get(i).get(j).get(0) exists. onOptionsSelect then appends
							// an empty string for that column, for example "A" + "B" + "" gives
							// "AB".
							ProvienceCity.DataBean.ChildrenBeanX.ChildrenBean _childrenBean = new ProvienceCity.DataBean.ChildrenBeanX.ChildrenBean();
							_childrenBean.setName("");
							AreaList.add(_childrenBean);
							Province_AreaList.add(AreaList);
						}
					}

					cities.add(CityList);
					districts.add(Province_AreaList);
				}

				// On first creation provinceId is still 0 here, because initArguments runs after
				// initAreaDataAndBaseline. The area click handler redoes the selection once the ids are
				// known.
				pvOptions.setPicker(provinces, cities, districts);
				mLoadLoactionSucess = true;
				if (provinceId != 0) {
					selectCurrentOptions(provinceCityModelList);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds the same lists from the city.json that cacheAddressData wrote to external files. If
	 * that directory is unavailable or the file is missing, readTextFile returns null, Gson
	 * returns null for it, nothing is loaded, and area clicks keep showing the loading toast.
	 */
	private void initAddressCache() {  //解析数据

		File file = hostActivity.getExternalFilesDir(null);
		String dir = null;
		if (file != null) {
			dir = file.getAbsolutePath();
			File file_modelBackground = new File(dir, "city.json");
			String json = readTextFile(file_modelBackground.getAbsolutePath());
			Gson gson = new Gson();
			final ProvienceCity mProvienceCity = gson.fromJson(json, ProvienceCity.class);

			if (mProvienceCity != null && mProvienceCity.getData() != null) {
				provinceCityModelList = mProvienceCity.getData();
				provinces = provinceCityModelList;
				cities.clear();
				districts.clear();
				for (int i = 0; i < provinceCityModelList.size(); i++) {// 遍历所有的省份
					List<ProvienceCity.DataBean.ChildrenBeanX> CityList = new ArrayList<ProvienceCity.DataBean.ChildrenBeanX>();
					List<List<ProvienceCity.DataBean.ChildrenBeanX.ChildrenBean>> Province_AreaList = new ArrayList<List<ProvienceCity.DataBean.ChildrenBeanX.ChildrenBean>>();

					List<ProvienceCity.DataBean.ChildrenBeanX> childrenBeanXList = provinceCityModelList.get(i).getChildren();// 拿到该省份的所有的城市
					for (int j = 0; j < childrenBeanXList.size(); j++) {// 遍历该省份的所有城市
						String CityName = childrenBeanXList.get(j).getName();// 获取该城市名称
						CityList.add(childrenBeanXList.get(j));

						List<ProvienceCity.DataBean.ChildrenBeanX.ChildrenBean> AreaList = new ArrayList<ProvienceCity.DataBean.ChildrenBeanX.ChildrenBean>();

						if (childrenBeanXList.get(j).getChildren() != null && childrenBeanXList.get(j).getChildren()
										.size() != 0) {
							for (int k = 0; k < childrenBeanXList.get(j).getChildren()
											.size(); k++) {// 遍历该城市的所有地区
								ProvienceCity.DataBean.ChildrenBeanX.ChildrenBean childrenBean = (ProvienceCity
										.DataBean.ChildrenBeanX.ChildrenBean) childrenBeanXList
										.get(j).getChildren().get(k);
								String AreaName = childrenBean.getName();
								AreaList.add(childrenBean);
							}
							BLog.i(TAG11, "initJsonData: " + AreaList);
							Province_AreaList.add(AreaList);//添加该省所有地区数据
						} else {
							ProvienceCity.DataBean.ChildrenBeanX.ChildrenBean _childrenBean = new ProvienceCity.DataBean.ChildrenBeanX.ChildrenBean();
							_childrenBean.setName("");
							AreaList.add(_childrenBean);
							Province_AreaList.add(AreaList);
						}
					}

					cities.add(CityList);
					districts.add(Province_AreaList);
				}

				pvOptions.setPicker(provinces, cities, districts);
				mLoadLoactionSucess = true;
				if (provinceId != 0) {
					selectCurrentOptions(provinceCityModelList);
				}
			}
		}
	}

	/**
	 * Returns null for a null name, a missing file or a read error (which is logged). It decodes
	 * with the platform default charset and joins lines without separators.
	 */
	public static String readTextFile(String fileName) {
		String result = null;
		if (fileName == null) {
			return null;
		}
		if (!new File(fileName).exists()) {
			return null;
		}
		BufferedReader reader = null;
		try {
			File file = new File(fileName);
			FileInputStream fileInputStream = new FileInputStream(file);
			StringBuilder sb = new StringBuilder();
			reader = new BufferedReader(new InputStreamReader(fileInputStream));
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			result = sb.toString();
		} catch (FileNotFoundException e) {
			BLog.e("FileEro", "FileNotFoundException" + e);
		} catch (IOException e) {
			BLog.e("FileEro", "IOException" + e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					BLog.e("FileEro", "IOException" + e);
				}
			}
		}
		return result;
	}

	@Override
	public void onOptionsSelect(int options1, int options2, int options3, View v) {
		//返回的分别是三个级别的选中位置
		String tx = provinces.get(options1).getPickerViewText() +
				cities.get(options1).get(options2).getPickerViewText() +
				districts.get(options1).get(options2).get(options3).getPickerViewText();

		// Ids and names are stored apart from the display text because submitForm sends the ids
		// and saveDeliverUser stores the names.
		provinceId = provinces.get(options1).getId();
		provinceName = provinces.get(options1).getPickerViewText();
		cityId = cities.get(options1).get(options2).getId();
		cityName = cities.get(options1).get(options2).getPickerViewText();
		districtId = districts.get(options1).get(options2).get(options3).getId();
		districtName = districts.get(options1).get(options2).get(options3).getPickerViewText();

		txtAreaAddress.setTextColor(getResources().getColor(ColorRes.bm_color_666666));
		// The displayed text drops ideographic and ASCII spaces, while the activity below receives
		// the unstripped text.
		txtAreaAddress.setText(tx.replace("\u3000", "").replace(" ", "").trim());
		// Choosing an area may complete the required fields, so the save button is recomputed.
		updateSaveEnabled();

		if (hostActivity instanceof PlaceOrderActivity) {
			((PlaceOrderActivity) hostActivity).onAddressChanged(tx);
		}
	}

	@Override
	public void onDismiss(Object o) {
		// Runs whenever the picker closes, whether or not a selection was made, and moves focus to
		// the detail field.
		edtDetailAddress.requestFocus();
	}


	private void initPopView() {

		// Built while ogvs, opvs and ovdrs are still 0; later preselection goes through
		// selectCurrentOptions. The fragment is registered as the select listener, so confirming
		// calls onOptionsSelect.
		pvOptions = new OptionsPickerView.Builder(hostActivity, this)
				.setTitleText("")
				.setContentTextSize(15)
				.setDividerColor(Color.GRAY)
				.setSelectOptions(ogvs, opvs, ovdrs)
				.setBgColor(getResources().getColor(ColorRes.bm_color_f5f5f5))
				.setTitleBgColor(Color.WHITE)
				.setTitleColor(Color.LTGRAY)
				.setCancelColor(getResources().getColor(ColorRes.bm_color_666666))
				.setSubmitColor(getResources().getColor(ColorRes.bm_color_666666))
				.setTextColorCenter(Color.GRAY)
				.isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
				.setLineSpacingMultiplier(2.0f)
				.build();


		// The picker's own buttons are found by the library's ids and resized in pixels from a
		// dimension resource.
		Button btnSubmit = (Button) pvOptions.findViewById(R.id.btnSubmit);
		btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenRes2.x30));
		Button btnCancel = (Button) pvOptions.findViewById(R.id.btnCancel);
		btnCancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(DimenRes2.x30));
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// 失去焦点时才进行校验
		if (!hasFocus && !mCancleSave) {
			// Field-to-check mapping: the name goes to checkConsigneeName, the phone to
			// checkConsigneePhone and the detail to checkDetailAddress.
			if (v.getId() == IdRes2.edt_delivery_address_name) {
				checkConsigneeName();
			} else if (v.getId() == IdRes2.edt_delivery_address_telnum) {
				checkConsigneePhone();
			} else if (v.getId() == IdRes2.edt_delivery_detailed_address) {
				checkDetailAddress();
			}
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * 提交地址
	 */
	private void submitAddress(View v, boolean isFinish) {
		// The length checks repeat the focus-time ones because those only warn. The 60-character
		// detail limit is normally already enforced by truncation in afterTextChanged.
		hideKeyboard(v);
		consigneeName = edtName.getText().toString().trim();
		consigneePhone = edtTel.getText().toString().trim();
		detailAddress = edtDetailAddress.getText().toString().trim();
		areaText = txtAreaAddress.getText().toString().trim();

		if (consigneeName.length() > 15) {
			ToastUtil.singleToastMove(hostActivity.getApplication(), "收货人至多15个字符",
					Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));
			return;
		}
		if (detailAddress.length() > 60) {
			ToastUtil.singleToastMove(hostActivity.getApplication(),
					"详细地址描述信息不得\n多于60个字符", Toast.LENGTH_SHORT,
					-getResources().getDimensionPixelOffset(DimenRes2.x24));
			return;
		}
		submitForm(isFinish);
	}

	/**
	 * 校验详细地址
	 */
	private void checkDetailAddress() {
		// Only shows a toast; nothing is blocked until submitForm repeats the check.
		String txtDetailAddress = edtDetailAddress.getText().toString();
		// 多于60个字符
		if (txtDetailAddress.length() > 60) {
			ToastUtil.singleToastMove(getActivity().getApplication(),
					"详细地址描述信息不得\n多于60个字符", Toast.LENGTH_SHORT,
					-getResources().getDimensionPixelOffset(DimenRes2.x24));

		} else {
			// 包含特殊字符
			if (hasIllegalChar(txtDetailAddress)) {
				ToastUtil.singleToastMove(getActivity().getApplication(), "详细地址描述信息不得包含特殊字符", Toast.LENGTH_SHORT,
						-getResources().getDimensionPixelOffset(DimenRes2.x24));
			}
		}
	}

	/**
	 * 校验收货人姓名
	 */
	private void checkConsigneeName() {

		String name = edtName.getText().toString();
		// 多于15个字符
		if (name.length() > 15) {
			ToastUtil.singleToastMove(hostActivity.getApplication(), "收货人至多15个字符",
					Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));
		} else {
			// 包含特殊字符
			if (hasSpecialChars(name)) {
				ToastUtil.singleToastMove(hostActivity.getApplication(), "收货人不得包含特殊字符", Toast.LENGTH_SHORT,
						-getResources().getDimensionPixelOffset(DimenRes2.x24));
			}
		}
	}

	/**
	 * 校验手机号
	 */
	private void checkConsigneePhone() {
		// Warning only; submitForm re-runs isPhoneValid and stops there if it fails.
		if (!isPhoneValid()) {
			ToastUtil.singleToastMove(hostActivity.getApplication(),
					getString(StringRes2.bm_phone_num_not_corrcet), Toast.LENGTH_SHORT,
					-getResources().getDimensionPixelOffset(DimenRes2.x24));

		}
	}

	/**
	 * 检查地区数据版本，有新版本时更新缓存
	 */
	private void checkAddressVersion() {
		// Asynchronous. Each callback checks that the fragment is still attached before touching
		// resources. Only an HTTP 200 whose body code is also 200 is considered, and new data
		// takes effect on the next load, not in the current picker.
		new MyOrderHttpHelper().PostAsyncAddressVersion(new MyOrderHttpHelper.ShopBagCallBack<AddressCodeVersion>() {

			@Override
			public void success(Call<AddressCodeVersion> call, Response<AddressCodeVersion> response) {
				if (isDetached() || !isAdded()) {
					return;
				}
				if (response.code() == HttpURLConnection.HTTP_OK) {
					AddressCodeVersion mShopBagContentBean = response.body();
					int code = mShopBagContentBean.getCode();
					if (code == HttpURLConnection.HTTP_OK) {
						long olderVersion = getCachedAddressVersion();
						long version = mShopBagContentBean.getData().getVersion();
						BLog.i(TAG11, "success: olderVersion" + olderVersion);

						if (version > olderVersion) {// 有新版本时缓存数据
							cacheAddressData(version);
						}
					}
				}
			}

			@Override
			public void onError(Call<AddressCodeVersion> call, Throwable e) {
			}
		});

		// Set right away, before any response arrives, so the next onStart fills the form
		// independently of the network.
		isRefresh = true;
	}

	/**
	 * Serializes the whole response back to JSON and writes it to city.json in external files.
	 * Both preference flags and the version are stored only when the write succeeds, so a failed
	 * write makes the next version check download again.
	 */
	private void cacheAddressData(final long version) {

		new MyOrderHttpHelper().PostAsyncAddress(new MyOrderHttpHelper.ShopBagCallBack<ProvienceCity>() {
			@Override
			public void success(Call<ProvienceCity> call, Response<ProvienceCity> response) {
				if (isDetached() || !isAdded()) {
					return;
				}
				if (response.code() == HttpURLConnection.HTTP_OK) {
					ProvienceCity mProvienceCityModel = response.body();
					int code = mProvienceCityModel.getCode();
					if (code == HttpURLConnection.HTTP_OK) {

						String json = new Gson().toJson(mProvienceCityModel);
						BLog.i(TAG11, "success: " + json);
						if (hostActivity != null) {
							File f = hostActivity.getExternalFilesDir(null);
							if (f != null) {
								String dir = f.getAbsolutePath();
								File file_modelBackground = new File(dir, "city.json");
								String vfileName = file_modelBackground.getAbsolutePath();
								boolean textFile = writeTextFile(json, vfileName);
								if (textFile) {
									SharedPreferences.Editor edit = mSp.edit();
									edit.putBoolean("isReadSP", true);
									edit.apply();
									// 将当前的Version cache起来,供下次判断Verison使用
									SharedPreferences.Editor edit1 = hostActivity.getSharedPreferences("addressVersion", Context.MODE_PRIVATE)
											.edit();
									edit1.putBoolean("isHaveAddressVersion", true);
									edit1.putLong("addressVersion", version);
									edit1.apply();
								}
							}
						}

					}
				}
			}

			@Override
			public void onError(Call<ProvienceCity> call, Throwable e) {
			}

		});
	}

	/**
	 * Falls back to 2 when no version is stored: with nothing cached, server version 3 triggers a
	 * download, while version 2 keeps using the asset.
	 */
	private long getCachedAddressVersion() {
		SharedPreferences sp = hostActivity.getSharedPreferences("addressVersion", Context.MODE_PRIVATE);
		// 获取当前地址的版本号
		return sp.getLong("addressVersion", 2);
	}

	/**
	 * 检查所有数据正确性后提交表单
	 */
	private void submitForm(boolean isFinish) {
		// All required fields must be non-empty and the area must differ from the placeholder;
		// then name, phone and detail are validated in that order, and the first failure shows a
		// toast and stops.
		if (consigneeName.length() > 0 && consigneePhone.length() > 0 && detailAddress.length() > 0 && postCode
				.length() > 0 && !areaText.equals("请点击选择")) {
			if (hasSpecialChars(consigneeName)) {
				ToastUtil.singleToastMove(hostActivity.getApplication(), "收货人不得包含特殊字符", Toast.LENGTH_SHORT,
						-getResources().getDimensionPixelOffset(DimenRes2.x24));
				return;
			}
			if (!isPhoneValid()) {
				ToastUtil.singleToastMove(hostActivity.getApplication(),
						getString(StringRes2.bm_phone_num_not_corrcet), Toast.LENGTH_SHORT,
						-getResources().getDimensionPixelOffset(DimenRes2.x24));
				return;
			}
			//判断详细地址中是否有特殊字符

			if (hasIllegalChar(detailAddress)) {
				ToastUtil.singleToastMove(getActivity().getApplication(), "详细地址描述信息不得包含特殊字符", Toast.LENGTH_SHORT,
						-getResources().getDimensionPixelOffset(DimenRes2.x24));
				return;
			}

			//提交地址到服务器
			PlaceOrderActivity hostActivity = (PlaceOrderActivity) getActivity();
			if (hostActivity != null) {
				hostActivity.fromPasswordSet = true;
			}

			if (modifyBean != null) {//更新收货地址
				long addressId = modifyBean.getId();
				// When BeautyUser.userId is null nothing is sent and no message is shown; the
				// default flag goes out as 1 or 0.
				if (BeautyUser.userId != null) {
					updateAddress(isFinish, addressId, consigneeName, consigneePhone, provinceName, cityName,
							districtName, provinceId, cityId, districtId, Integer.parseInt(postCode), detailAddress,
							Long.parseLong(BeautyUser.userId), mLable, ((boolean) defaultSwitchLayout.getTag()) ? 1 : 0);
				}
			} else {
				if (BeautyUser.userId != null) {
					//创建新的收货地址
					createAddress(isFinish, consigneeName, consigneePhone, provinceName, cityName, districtName,
							provinceId, cityId, districtId, Integer.parseInt(postCode), detailAddress,
							Long.parseLong(BeautyUser.userId), mLable, ((boolean) defaultSwitchLayout.getTag()) ? 1 : 0);
				}
			}

		} else {
			// Reports only the first empty field, in the order name, phone, area, detail,
			// postcode. For example, with a name but empty phone and detail, only the phone toast
			// appears.
			if (consigneeName.length() == 0) {
				ToastUtil.singleToastMove(hostActivity.getApplication(), getString(StringRes2.bm_name_empty),
						Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));

			} else if (consigneePhone.length() == 0) {
				ToastUtil.singleToastMove(hostActivity.getApplication(), getString(StringRes2.bm_phone_empty),
						Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));
			} else if (areaText.equals("请点击选择")) {
				ToastUtil.singleToastMove(hostActivity.getApplication(), getString(StringRes2.bm_area_empty),
						Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));
			} else if (detailAddress.length() == 0) {
				ToastUtil.singleToastMove(hostActivity.getApplication(), getString(StringRes2.bm_address_detail_empty),
						Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));
			} else if (postCode.length() == 0) {
				ToastUtil.singleToastMove(hostActivity.getApplication(), getString(StringRes2.bm_post_code_empty),
						Toast.LENGTH_SHORT, -getResources().getDimensionPixelOffset(DimenRes2.x24));
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.END,
				"填写收货地址", getContext(), BaseEvent.PagerProperty.FRAGMENT);
	}

	private void updateAddress(final boolean isFinish, long addressId, String consigneeName, String consigneePhone,
							   final String provinceName, final String cityName, final String districtName,
							   int provienceId, int cityId, int districtId, int postCode, String detailAddress,
							   long userId, String lable,
							   int defaultFlag) {
		// The wait dialog is dismissed before the lifecycle check so it cannot stay on screen
		// after the fragment detaches.
		showWaitDialog();
		new PlaceOrderHttpHelper().deliverAddressChangeHelper(addressId, consigneeName, consigneePhone, provienceId,
				cityId, districtId, postCode, detailAddress, userId, lable, defaultFlag, new PlaceOrderHttpHelper.ShopBagCallBack<AddressAdd>() {
					@Override
					public void success(Call<AddressAdd> call, Response<AddressAdd> response) {
						dismissWaitDialog();
						if (!isAdded() || isDetached()) {
							return;
						}
						// Success needs HTTP 200, a body code of 200 and isSuccess; only a non-200
						// HTTP status raises the failure toast.
						if (response.code() == HttpURLConnection.HTTP_OK
								&& response.body().getCode() == HttpURLConnection.HTTP_OK
								&& response.body().isSuccess()) {
							// Only the save button path (isFinish) writes DeliverUser and pops two
							// entries; the dialog path just goes back one step.
							if (isFinish) {
								saveDeliverUser(edtName.getText().toString(), consigneePhone, provinceName, cityName, districtName, detailAddress, String.valueOf(addressId));
								popBackStackTimes(2);
							} else {
								backFragment();
							}
							SensorStatisticsUtils.postSensorClickStatics("P110_B01_M80_P05_L1_F04");
						} else if (response.code() != HttpURLConnection.HTTP_OK) {
							handleHttpResult(HttpResult.LOADINGFAILEDTOAST);
						}
					}

					@Override
					public void onError(Call<AddressAdd> call, Throwable e) {
						dismissWaitDialog();
						if (!isAdded() || isDetached()) {
							return;
						}
						ToastUtil.showOffLineToast(hostActivity.getApplication(),
								getResources().getString(StringRes2.bm_loading_err_no_internet_));
					}
				});

	}

	private void createAddress(final boolean isFinish, final String consigneeName, final String consigneePhone,
							   final String provinceName, final String cityName, final String districtName,
							   int provinceId, int cityId, int districtId, int postCode, String detailAddress,
							   long userId, final String mLable,
							   int defaultFlag) {
		showWaitDialog();
		// Same flow as updateAddress, but on success the body's data carries the new address id as
		// a string, and DeliverUser is written on both the isFinish and the dialog path.
		new PlaceOrderHttpHelper().deliverAddressAddHelper(consigneeName, consigneePhone, provinceId, cityId,
				districtId, postCode, detailAddress, userId,
				mLable, defaultFlag, new PlaceOrderHttpHelper.ShopBagCallBack<AddressAdd>() {
					@Override
					public void success(Call<AddressAdd> call, Response<AddressAdd> response) {
						dismissWaitDialog();
						if (!isAdded() || isDetached()) {
							return;
						}
						if (response.code() == HttpURLConnection.HTTP_OK
								&& response.body().getCode() == HttpURLConnection.HTTP_OK
								&& response.body().isSuccess()) {
							String data = response.body().getData();
							saveDeliverUser(
									edtName.getText().toString(),
									consigneePhone,
									provinceName,
									cityName,
									districtName,
									detailAddress,
									data);

							if (response.body() != null) {
								// Sets the same id that saveDeliverUser has just parsed from data.
								DeliverUser.addressId = Long.parseLong(response.body().getData());
							}
							if (isFinish) {
								popBackStackTimes(2);
							} else {
								backFragment();
							}
							SensorStatisticsUtils.postSensorClickStatics("P110_B01_M80_P05_L1_F04");
						} else if (response.code() != HttpURLConnection.HTTP_OK) {
							handleHttpResult(HttpResult.LOADINGFAILEDTOAST);
						}
					}

					@Override
					public void onError(Call<AddressAdd> call, Throwable e) {
						dismissWaitDialog();
						if (!isDetached() && isAdded()) {
							ToastUtil.showOffLineToast(hostActivity.getApplication(),
									getResources().getString(StringRes2.bm_loading_err_no_internet_));
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		SensorStatisticsUtils.postBaiDuPagerStatics(BaseEvent.Action.START,
				"填写收货地址", getContext(), BaseEvent.PagerProperty.FRAGMENT);
	}

	/**
	 * The character class covers Unicode punctuation, Unicode symbols and the literal '|'. One
	 * match is enough: "Wang.Li" is rejected for the '.', while letters, digits and spaces pass.
	 */
	private boolean hasSpecialChars(String content) {
		String regEx = "([\\p{P}|\\p{S}])";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(content);
		return m.find();

	}

	/**
	 * 验证手机格式
	 */
	private boolean isPhoneValid() {
		// Reads the raw field, not the trimmed consigneePhone, so leading or trailing spaces make
		// the pattern fail.
		String phoneNum = edtTel.getText().toString();
		String telRegex = "^[1][34578][0-9]{9}$";//"[1]"代表第1位为数字1，"[34578]"代表第二位可以为3、4、5、7、8中的一个，"[0-9]{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(phoneNum)) {
			return false;
		} else {
			return phoneNum.matches(telRegex);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs initData once after each onCreateView, then clears the flag.
		if (isRefresh) {
			isRefresh = false;
			initData();
		}
	}

	//回显数据
	private void initData() {
		// Each setText fires afterTextChanged, so the save button state is recomputed as the form
		// is filled.
		AddressList.DataBean modifyBean = this.modifyBean;
		if (modifyBean != null) {
			String consignee = modifyBean.getContactUser();
			String tel = modifyBean.getContactPhone();
			String province = modifyBean.getProvinceName();
			String city = modifyBean.getCityName();
			String district = modifyBean.getDistrictName();
			String detailAddress = modifyBean.getAddress();
			mLable = modifyBean.getLabel();

			edtName.setText(consignee);
			edtTel.setText(tel);
			edtDetailAddress.setText(detailAddress);
			//保证地址的合法性
			txtAreaAddress.setText((province + city + district).replace("null", ""));
			txtAreaAddress.setTextColor(getResources().getColor(ColorRes.bm_color_666666));

			boolean defaultFlag = modifyBean.getDefaultFlag();
			defaultSwitchLayout.setTag(defaultFlag);
			updateSwitchImage(defaultFlag);

			// 恢复选择
			if (!TextUtils.isEmpty(mLable)) {
				// The three fixed labels check their own tips. Any other label is shown in the
				// "others" tip, widened to the larger dimension when it is longer than 4
				// characters.
				if (mLable.equals("学校")) {
					schoolTips.setCheck(true);
				} else if (mLable.equals("家")) {
					homeTips.setCheck(true);
				} else if (mLable.equals("公司")) {
					companyTips.setCheck(true);
				} else {
					othersTips.setState(TipsView.mTipsViewState.NORMAL);
					othersTips.setText(mLable);
					othersTips.setCheck(true);
					othersTips.setWidth((int) getResources().getDimension(mLable.length() > 4 ? DimenRes2.x160 : DimenRes2.x140));
					ViewGroup.LayoutParams layoutParams = othersTips.getLayoutParams();
					layoutParams.width  = (int) getResources().getDimension(mLable.length() > 4 ? DimenRes2.x160 : DimenRes2.x140);
					othersTips.setLayoutParams(layoutParams);
				}
			}
			Log.i(TAG11, "recoveryData: " + defaultFlag);

		} else {
			// New address: fields are cleared, the area shows the placeholder that
			// updateSaveEnabled and submitForm test for, and the default switch is off.
			edtName.setText("");
			edtTel.setText("");
			edtDetailAddress.setText("");
			txtAreaAddress.setText("请点击选择");
			txtAreaAddress.setTextColor(getResources().getColor(ColorRes.bm_color_999999));

			defaultSwitchLayout.setTag(false);
			updateSwitchImage(false);
		}
	}


	/**
	 * 判定按下按钮是否有实际修改
	 */
	private boolean isAddressChanged() {

		// Editing compares the form with modifyBean, including the label through
		// BMTextUtils.isEqule. A new address compares it with the baseline snapshot and also
		// requires the default switch off and no label, so picking any tip counts as a change.
		if (modifyBean != null) {
			String names = modifyBean.getContactUser();
			String phones = modifyBean.getContactPhone();

			String province = modifyBean.getProvinceName();
			String city = modifyBean.getCityName();
			String district = modifyBean.getDistrictName();
			String _areaText = (province + city + district).replace("null", "").trim();

			String _detail = modifyBean.getAddress();
			String mLable = modifyBean.getLabel();
			boolean defaultFlag = modifyBean.getDefaultFlag();

			boolean isOpreated = edtName.getText().toString().equals(names) && edtTel.getText().toString().equals(
					phones) && txtAreaAddress.getText().toString().equals(_areaText) && edtDetailAddress.getText()
					.toString().equals(_detail) && (boolean) defaultSwitchLayout.getTag() == defaultFlag && BMTextUtils
					.isEqule(mLable, this.mLable);
			BLog.d(TAG11, "isOpreated: " + edtName.getText().toString() + "\t" + names + "\n" + edtTel.getText()
					.toString() + "\t" + phones + "\n" + txtAreaAddress.getText().toString() + "\t" + _areaText + "\n"
					+ edtDetailAddress.getText().toString() + "\t" + _detail + "\n" + (boolean) defaultSwitchLayout.getTag() + "\t" + defaultFlag + "\n" + this.mLable + "\t" + mLable + "\n" + isOpreated);

			return !isOpreated;
		} else {

			boolean isOpreated = edtName.getText().toString().equals(originalName) && edtTel.getText().toString().equals(
					originalPhone) && txtAreaAddress.getText().toString().equals(originalAreaText) && edtDetailAddress
					.getText()
					.toString().equals(originalDetail) && !(boolean) defaultSwitchLayout.getTag() && this.mLable == null;

			BLog.d(TAG11, "isOpreated: " + edtName.getText().toString() + "\t" + originalName + "\n" + edtTel.getText()
					.toString() + "\t" + originalPhone + "\n"
					+ txtAreaAddress.getText().toString() + "\t" + originalAreaText + "\n"
					+ edtDetailAddress.getText().toString() + "\t" + originalDetail + "\n"
					+ (boolean) defaultSwitchLayout.getTag() + "\t" + false + "\n"
					+ this.mLable + "\t" + null + "\t" + isOpreated);

			return !isOpreated;
		}
	}

	/**
	 * 根据省等信息选择
	 */
	private void selectCurrentOptions(List<ProvienceCity.DataBean> mCityModelList) {

		// Example: if provinceId matches index 3, cityId matches city 1 there and districtId
		// matches district 0, the picker is set to (3, 1, 0). An id with no match keeps the
		// previous index for that column.
		for (int i = 0; i < mCityModelList.size(); i++) {

			if (mCityModelList.get(i).getId() == provinceId) {
				ogvs = i;
				List<ProvienceCity.DataBean.ChildrenBeanX> childrenBeanXList = mCityModelList.get(i).getChildren();// 拿到该省份的所有的城市
				for (int j = 0; j < childrenBeanXList.size(); j++) {// 遍历该省份的所有城市

					if (childrenBeanXList.get(j).getId() == cityId) {
						opvs = j;
						List<ProvienceCity.DataBean.ChildrenBeanX.ChildrenBean> childrenBeans = mCityModelList.get(i)
								.getChildren().get(j).getChildren();
						for (int k = 0; childrenBeans != null && k < childrenBeans.size(); k++) {
							ProvienceCity.DataBean.ChildrenBeanX.ChildrenBean childrenBean = childrenBeans.get(k);
							if (childrenBean.getId() == districtId) {
								ovdrs = k;
								break;
							}

						}
					}

				}
			}

		}

		pvOptions.setSelectOptions(ogvs, opvs, ovdrs);
	}

	/**
	 * 保存当前收货人及收货地址信息
	 */
	private void saveDeliverUser(String consigneeName, String consigneePhone, String provinceName, String cityName, String districtName, String detailAddress, String data) {
		// Writes static fields read elsewhere. Null region names keep the previous values, the
		// label comes from the field mLable rather than a parameter, and data must be a numeric
		// string for parseLong.
		DeliverUser.mDeliverUserName = consigneeName;
		DeliverUser.mDeliverUserPhone = consigneePhone;
		if (provinceName != null) DeliverUser.mDeliverProvienceName = provinceName;
		if (cityName != null) DeliverUser.mDeliverCityName = cityName;
		if (districtName != null) DeliverUser.mDeliverDisticName = districtName;
		DeliverUser.mLable = mLable;
		DeliverUser.mDeliverDetailsAddress = detailAddress;
		DeliverUser.isHaveAddress = true;
		DeliverUser.addressId = Long.parseLong(data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the edited address so a later view does not restore it.
		modifyBean = null;
		Log.i(TAG11, "onDestroy: " + modifyBean);
	}
}
