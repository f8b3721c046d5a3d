/*
 * Hosts the unit menu. Five buttons each play the button sound and hand a new fragment to
 * startFragment for editing, listing, composing, inheriting or selling units. When the screen is
 * created it opens the sell fragment if the launching intent sets ARG_UNIT_SELL_DISP to true, and
 * the edit fragment otherwise.
 */
package com.nordemex.srpg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.nordemex.srpg.R;
import com.nordemex.srpg.fragment.UnitComposeFragment;
import com.nordemex.srpg.fragment.UnitEditFragment;
import com.nordemex.srpg.fragment.UnitInheritFragment;
import com.nordemex.srpg.fragment.UnitListFragment;
import com.nordemex.srpg.fragment.UnitSellFragment;
import com.nordemex.srpg.util.SoundUtil;

public class UnitActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		if (isCache()) {
       		requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.act_unit);
	        root = (RelativeLayout)findViewById(R.id.root);

		    // ヘッダ共通部分
		    setHeader();
		    setFooter();

			Button btnMenuUnitEdit = (Button)findViewById(R.id.btn_menu_unit_edit);
			Button btnMenuUnitList = (Button)findViewById(R.id.btn_menu_unit_list);
			Button btnMenuUnitCompose = (Button)findViewById(R.id.btn_menu_unit_compose);
			Button btnMenuUnitInherit = (Button)findViewById(R.id.btn_menu_unit_inherit);
			Button btnMenuUnitSell = (Button)findViewById(R.id.btn_menu_unit_sell);

			// Each click builds a new fragment instance rather than reusing one created earlier.
			btnMenuUnitEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    SoundUtil.button();
					startFragment(new UnitEditFragment());
				}
			});

			btnMenuUnitList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    SoundUtil.button();
					startFragment(new UnitListFragment());
				}
			});

			btnMenuUnitCompose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    SoundUtil.button();
					startFragment(new UnitComposeFragment());
				}
			});

			btnMenuUnitInherit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    SoundUtil.button();
					startFragment(new UnitInheritFragment());
				}
			});

			btnMenuUnitSell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    SoundUtil.button();
					startFragment(new UnitSellFragment());
				}
			});

			Intent intent = getIntent();
			// The extra defaults to false when absent, so a launch without it opens the edit
			// fragment.
			boolean bUnitSell = intent.getBooleanExtra("ARG_UNIT_SELL_DISP", false);
			if (bUnitSell == false) {
				startFragment(new UnitEditFragment());
			} else {
				startFragment(new UnitSellFragment());
			}
		}
    }
}
