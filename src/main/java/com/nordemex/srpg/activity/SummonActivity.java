/*
 * Runs one gacha draw of units or items and shows the results. onCreate stops any playing music
 * and reads the draw kind, currency mode and count from the Intent. It then posts a request and
 * sets up the GL renderer. The matching response listener writes each result and the currency
 * deduction to the SQLCipher database in one transaction, refreshes Global.tUserDto, and hands the
 * results to the renderer. The grid of summonDtoList is filled when the renderer's CommonListener
 * fires or Skip is pressed. loadFlg blocks overlapping requests, and responseError offers a retry
 * of the same draw.
 */
package com.nordemex.srpg.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.nordemex.srpg.R;
import com.nordemex.srpg.adapter.SummonGridAdapter;
import com.nordemex.srpg.api.request.GsonRequest;
import com.nordemex.srpg.api.request.RequestQuery;
import com.nordemex.srpg.api.response.ItemGetResponse;
import com.nordemex.srpg.api.response.ResponseListener;
import com.nordemex.srpg.api.response.UnitGetResponse;
import com.nordemex.srpg.api.response.child.Unit;
import com.nordemex.srpg.dao.TItemDao;
import com.nordemex.srpg.dao.TUnitDao;
import com.nordemex.srpg.dao.TUserDao;
import com.nordemex.srpg.dialog.ActionDialog;
import com.nordemex.srpg.dto.SummonDto;
import com.nordemex.srpg.dto.entity.TItemDto;
import com.nordemex.srpg.dto.entity.TUnitDto;
import com.nordemex.srpg.dto.entity.TUserDto;
import com.nordemex.srpg.helper.DBConnection;
import com.nordemex.srpg.listener.CommonListener;
import com.nordemex.srpg.util.ButtonUtil;
import com.nordemex.srpg.util.Global;
import com.nordemex.srpg.util.SoundUtil;
import com.nordemex.srpg.view.SummonGLSurfaceView;
import com.nordemex.srpg.view.SummonRenderer;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.apache.commons.lang.StringUtils;

public class SummonActivity extends BaseActivity {

	/**
	 * Given the CommonListener that fills the grid, and fed the raw server results by whichever
	 * response listener succeeds.
	 */
	private SummonRenderer summonRenderer;
	private GridView grdSummon;
	private Button btnSkip;

	/**
	 * Results of the current draw, shared by both response listeners and the grid adapter; cleared
	 * on failure so a retry starts from empty.
	 */
	private List<SummonDto> summonDtoList = new ArrayList<>();
	/**
	 * 1 selects the unit draw; any other value selects the item draw, here and in the retry
	 * dialog.
	 */
	private int summonKbn;
	/**
	 * True sends kbn 1 and charges fp; false sends kbn 2 and charges jem.
	 */
	private boolean normalFlg;
	/**
	 * Sent as count and multiplied by the per-draw cost; defaults to 0 when the extra is absent.
	 */
	private int summonCount;


	// ユニットガシャレスポンスリスナー
	private ResponseListener<UnitGetResponse> responseUnitGetListener = new ResponseListener<UnitGetResponse>() {
		@Override
		public void execute(final UnitGetResponse response) {

			// DB
			TUnitDao tUnitDao = new TUnitDao(getApplicationContext());
			// The inserts and the user update share one transaction: if anything throws before
			// setTransactionSuccessful, endTransaction in finally rolls it all back.
			SQLiteDatabase database = DBConnection.getInstance(getApplicationContext()).getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
			try {
				database.beginTransaction();

				TUnitDto tUnitDto = null;
				SummonDto summonDto = null;

				for(Unit unit : response.result){

					tUnitDto = new TUnitDto();
					// parseInt throws on an empty or non-numeric field, which lands in the catch
					// and undoes every unit already inserted.
					tUnitDto.unitId = Integer.parseInt(unit.unit_id);
					tUnitDto.attr = Integer.parseInt(unit.attr);
					// A new unit starts at level 1 with no experience, transfers or skill flag;
					// only the stats come from the server.
					tUnitDto.skillFlg = 0;
					tUnitDto.transCnt = 0;
					tUnitDto.exp = 0;
					tUnitDto.lv = 1;
					tUnitDto.hp = Integer.parseInt(unit.hp);
					tUnitDto.pAtk = Integer.parseInt(unit.p_atk);
					tUnitDto.mAtk = Integer.parseInt(unit.m_atk);
					tUnitDto.pDef = Integer.parseInt(unit.p_def);
					tUnitDto.mDef = Integer.parseInt(unit.m_def);
					tUnitDto.tec = Integer.parseInt(unit.tec);
					tUnitDto.agi = Integer.parseInt(unit.agi);
					// A skill slot is filled only when both its id and kbn are non-empty;
					// otherwise it keeps the DTO default.
					if(StringUtils.isNotEmpty(unit.skill_id_1) && StringUtils.isNotEmpty(unit.skill_kbn_1)){
						tUnitDto.skillId1 = Integer.parseInt(unit.skill_id_1);
						tUnitDto.skillKbn1 = Integer.parseInt(unit.skill_kbn_1);
					}
					if(StringUtils.isNotEmpty(unit.skill_id_2) && StringUtils.isNotEmpty(unit.skill_kbn_2)){
						tUnitDto.skillId2 = Integer.parseInt(unit.skill_id_2);
						tUnitDto.skillKbn2 = Integer.parseInt(unit.skill_kbn_2);
					}
					if(StringUtils.isNotEmpty(unit.skill_id_3) && StringUtils.isNotEmpty(unit.skill_kbn_3)){
						tUnitDto.skillId3 = Integer.parseInt(unit.skill_id_3);
						tUnitDto.skillKbn3 = Integer.parseInt(unit.skill_kbn_3);
					}
					if(StringUtils.isNotEmpty(unit.skill_id_4) && StringUtils.isNotEmpty(unit.skill_kbn_4)){
						tUnitDto.skillId4 = Integer.parseInt(unit.skill_id_4);
						tUnitDto.skillKbn4 = Integer.parseInt(unit.skill_kbn_4);
					}
					if(StringUtils.isNotEmpty(unit.skill_id_5) && StringUtils.isNotEmpty(unit.skill_kbn_5)){
						tUnitDto.skillId5 = Integer.parseInt(unit.skill_id_5);
						tUnitDto.skillKbn5 = Integer.parseInt(unit.skill_kbn_5);
					}
					int ret = tUnitDao.insert(database, tUnitDto);

					summonDto = new SummonDto();
					// The insert's return value is stored as tid before the DTO goes to the grid.
					tUnitDto.tid = ret;
					summonDto.tUnitDto = tUnitDto;
					summonDto.rank = unit.rank;
					summonDtoList.add(summonDto);
				}

				// UPDATE TUSER
				TUserDao tUserDao = new TUserDao(getApplicationContext());
				TUserDto tUserDto = new TUserDto();
				// Only userId and the spent currency are set; the new balance is computed from the
				// cached Global.tUserDto, not re-read from the database.
				tUserDto.userId = Global.tUserDto.userId;
				if(normalFlg){
					// Unit draws cost 300 fp or 3 jem each, e.g. 10 normal draws with 5000 fp
					// leave 5000 - 10*300 = 2000.
					tUserDto.fp = Global.tUserDto.fp - (summonCount * 300);
				} else {
					tUserDto.jem = Global.tUserDto.jem - (summonCount * 3);
				}
				tUserDao.update(database, tUserDto);
				database.setTransactionSuccessful();
				// The cached user is replaced by the first row of selectList so later screens see
				// the new balance.
				Global.tUserDto = tUserDao.selectList(null, null).get(0);

				// Skip appears only once results exist.
				btnSkip.setVisibility(View.VISIBLE);
				summonRenderer.setUnitList(response.result);

			} catch(Exception e){
				e.printStackTrace();
				// Returning here skips the loadFlg reset below because responseError already
				// clears it.
				summonDtoList.clear();
				responseError();
				return;
			} finally {
				database.endTransaction();
			}

			// Reached only on success; clears the guard so another request can be sent.
			loadFlg = false;
		}
	};


	// アイテムガシャレスポンスリスナー
	private ResponseListener<ItemGetResponse> responseItemGetListener = new ResponseListener<ItemGetResponse>() {
		@Override
		public void execute(final ItemGetResponse response) {

				// DB
				TItemDao tItemDao = new TItemDao(getApplicationContext());
				SQLiteDatabase database = DBConnection.getInstance(getApplicationContext()).getWritableDatabase("DB_PASSWORD_PLACEHOLDER");
				try {
					database.beginTransaction();

					TItemDto tItemDto = null;
					SummonDto summonDto = null;

					for(ItemGetResponse.ItemGetResult itemGetResult : response.result){

						tItemDto = new TItemDto();
						tItemDto.itemId = Integer.parseInt(itemGetResult.item_id);
						// Only itemId is set on each item row.
						tItemDao.insert(null, tItemDto);

						summonDto = new SummonDto();
						summonDto.tItemDto = tItemDto;
						summonDto.rank = itemGetResult.rank;
						summonDtoList.add(summonDto);
					}

					// UPDATE TUSER
					TUserDao tUserDao = new TUserDao(getApplicationContext());
					TUserDto tUserDto = new TUserDto();
					tUserDto.userId = Global.tUserDto.userId;
					if(normalFlg){
						// Item draws cost 500 fp or 1 jem each, e.g. 3 paid draws with 10 jem
						// leave 10 - 3 = 7.
						tUserDto.fp = Global.tUserDto.fp - (summonCount * 500);
					} else {
						tUserDto.jem = Global.tUserDto.jem - (summonCount * 1);
					}

					tUserDao.update(database, tUserDto);
					database.setTransactionSuccessful();
					Global.tUserDto = tUserDao.selectList(null, null).get(0);

					btnSkip.setVisibility(View.VISIBLE);
					summonRenderer.setItemList(response.result);

				} catch(Exception e){
					e.printStackTrace();
					summonDtoList.clear();
					responseError();
					return;
				} finally {
					database.endTransaction();
				}

				loadFlg = false;
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// When isCache is false, setup stops before any layout or request.
		if(isCache() == false){
			return;
		}

		// MediaPlayerを止める
		if(Global.mediaPlayer != null){
			// The previous track is stopped and released, and the global nulled so nothing touches
			// the freed player.
			Global.mediaPlayer.stop();
			Global.mediaPlayer.reset();
			Global.mediaPlayer.release();
			Global.mediaPlayer = null;
		}

		Intent intent = this.getIntent();
		// Missing extras default to a unit draw, jem mode and a count of 0.
		summonKbn = intent.getIntExtra("ARG_SUMMON_KBN", 1);
		normalFlg = intent.getBooleanExtra("ARG_SUMMON_NORMAL_FLG", false);
		summonCount = intent.getIntExtra("ARG_SUMMON_COUNT", 0);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_summon);
		root = (RelativeLayout) findViewById(R.id.root);

		grdSummon = (GridView) findViewById(R.id.grd_summon);
		grdSummon.setOverScrollMode(View.OVER_SCROLL_NEVER);

		btnSkip = (Button) findViewById(R.id.btn_skip);
		// Hidden until a response listener has stored results.
		btnSkip.setVisibility(View.GONE);

		final Button btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				// Back also stops any playing music before closing the screen.
				if(Global.mediaPlayer != null){
					Global.mediaPlayer.stop();
					Global.mediaPlayer.reset();
					Global.mediaPlayer.release();
					Global.mediaPlayer = null;
				}
				SummonActivity.this.finish();
			}
		});

		/*--------*
		 * 処理呼び出し
		 *--------*/
		if(summonKbn == 1){
			// The request goes out before the renderer is built; its result reaches the renderer
			// through the response listener.
			connectUnitGet();
		} else {
			connectItemGet();
		}

		final CommonListener commonListener = new CommonListener() {
			@Override
			public void callback(Object... obj) {
				// Posting through handler queues the grid update instead of touching views on the
				// caller's thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A new adapter is built over summonDtoList each time, so it shows
						// whatever the response listener stored.
						SummonGridAdapter summonGridAdapter = new SummonGridAdapter(getApplicationContext(), R.layout.grd_unit, summonDtoList);
						grdSummon.setAdapter(summonGridAdapter);
						summonGridAdapter.notifyDataSetChanged();
						btnSkip.setVisibility(View.GONE);
						btnBack.setVisibility(View.VISIBLE);
					}
				});
			}
		};

		SummonGLSurfaceView summonRendererSurfaceView = (SummonGLSurfaceView) findViewById(R.id.sv_summon);
		summonRenderer = new SummonRenderer();
		summonRenderer.setSummonKbn(summonKbn);
		summonRenderer.setCommonListener(commonListener);
		summonRendererSurfaceView.setRenderer(summonRenderer);

		btnSkip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoundUtil.button();
				// Ends the animation, then fires the same listener directly so the grid appears at
				// once.
				summonRenderer.end();
				commonListener.callback("");
			}
		});
	}

	/********************************************************************
	 * 非同期通信用
	 ********************************************************************/

	// ユニットガシャ
	public synchronized void connectUnitGet(){

		// Together with synchronized, stops a second request while one is in flight.
		if(loadFlg){
			return;
		}

		loadFlg = true;

		RequestQuery requestQuery = new RequestQuery();
		requestQuery.put("kbn", normalFlg?"1":"2");
		requestQuery.put("count", Integer.toString(summonCount));

		// 1: POST
		GsonRequest<UnitGetResponse> request = new GsonRequest<UnitGetResponse>(Request.Method.POST,
				"https://game-server.example/api/unit_get.php",
				UnitGetResponse.class,
				requestQuery,
				responseUnitGetListener,
				apiErrorListener);

		// Volley sends it; success goes to responseUnitGetListener, failure to the inherited
		// apiErrorListener.
		Global.requestQueue.add(request);
	}

	// アイテムガシャ
	public synchronized void connectItemGet(){

		if(loadFlg){
			return;
		}

		loadFlg = true;

		RequestQuery requestQuery = new RequestQuery();
		requestQuery.put("kbn", normalFlg?"1":"2");
		requestQuery.put("count", Integer.toString(summonCount));

		// 1: POST
		GsonRequest<ItemGetResponse> request = new GsonRequest<ItemGetResponse>(Request.Method.POST,
				"https://game-server.example/api/item_get.php",
				ItemGetResponse.class,
				requestQuery,
				responseItemGetListener,
				apiErrorListener);

		Global.requestQueue.add(request);
	}

	@Override
	protected void responseError() {

		ButtonUtil.off();
		// Clearing the flag lets the retry pass the guard in connectUnitGet or connectItemGet.
		loadFlg = false; // 通信完了

		final ActionDialog actionDialog = new ActionDialog(this, 0);
		actionDialog.setRetry(new CommonListener() {

			@Override
			public void callback(Object... obj) {

				// Retry repeats the same kind of draw with the same kbn and count.
				if(summonKbn == 1){
					connectUnitGet();
				} else {
					connectItemGet();
				}

				actionDialog.dismiss();
			}
		}, new CommonListener() {

			@Override
			public void callback(Object... obj) {
				actionDialog.dismiss();
			}
		});
		actionDialog.show();
	}

	@Override
	protected void setMusicPlayer() {
		// Hook that loads the summon track into the shared player.
		Global.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.summon);
	}
}
