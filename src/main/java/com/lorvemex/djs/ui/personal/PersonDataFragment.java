/*
 * Shows one user's sex, age, constellation, orientation, marital status and city as a ViewPager
 * page, reading a UserBean passed in its arguments under user. initView binds the six TextViews
 * and initData fills them, so initData depends on initView having run first.
 */
package com.lorvemex.djs.ui.personal;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lorvemex.djs.R;
import com.lorvemex.djs.bean.UserBean;
import com.lorvemex.djs.ui.plaza.BaseViewPageFragment;

public class PersonDataFragment extends BaseViewPageFragment {

	private TextView tvSex;
	private TextView tvAge;
	private TextView tvConstellation;
	private TextView tvSexOrientation;
	private TextView tvMarriage;
	private TextView tvCity;

	private UserBean userBean;

	@Override
	protected View setBaseView() {
		return LayoutInflater.from(getActivity()).inflate(
				R.layout.person_data_layout, null);
	}

	@Override
	protected void initData() {
		// PersonInfoActivity supplies this bean after its profile request succeeds; missing
		// arguments or a missing user entry end in a NullPointerException.
		userBean=(UserBean) getArguments().getSerializable("user");
        tvAge.setText(userBean.getAge());
        tvCity.setText(userBean.getCity());
        tvConstellation.setText(userBean.getConstellation());
        tvMarriage.setText(userBean.getMaritalstat());
        tvSex.setText(userBean.getSex());
        tvSexOrientation.setText(userBean.getSexorit());
	}

	@Override
	protected void click(View view) {
	}

	@Override
	protected void initView() {
            tvSex = (TextView) baseView.findViewById(R.id.tv_info_sex);
            tvAge = (TextView) baseView.findViewById(R.id.tv_info_age);
            tvConstellation = (TextView) baseView.findViewById(R.id.tv_info_constellation);
            tvSexOrientation = (TextView) baseView.findViewById(R.id.tv_info_sex_orientation);
            tvMarriage = (TextView) baseView.findViewById(R.id.tv_info_marriage);
            tvCity = (TextView) baseView.findViewById(R.id.tv_info_city);
	}

	/**
	 * Returns true unconditionally to the base class.
	 */
	@Override
	protected boolean isFristFragment() {
		return true;
	}

}
