/*
 * Bundles battle info, battle state and a support list into one serializable object, which the
 * base class saves to and loads from the app file pocketloadbackup.
 */
package com.nordemex.srpg.dto;

import android.content.Context;

import com.nordemex.srpg.api.response.SupportGetResponse;

import java.util.List;

public class BackupDto extends BaseSerializableDto {
	private static final long serialVersionUID = 1L;

	public BattleInfoDto battleInfoDto;
	public BattleDto battleDto;
	public List<SupportGetResponse.SupportGetResult> supportList;

	/**
	 * インスタンス生成
	 * @param context CONTEXT
	 * @return インスタンス
	 */
	static public BackupDto newInstance(Context context) {
		return (BackupDto) newInstance(context, BackupDto.class, "pocketloadbackup");
	}

}
