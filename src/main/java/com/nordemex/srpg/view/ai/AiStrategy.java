/*
 * Contract each AI behaviour implements to carry out one unit's action.
 */
package com.nordemex.srpg.view.ai;

import com.nordemex.srpg.dto.UnitDto;

// AIのストラテジーパターンのインターフェース
public interface AiStrategy {
	public void command(UnitDto unitDto); // AIのメイン命令実行メソッド
}
