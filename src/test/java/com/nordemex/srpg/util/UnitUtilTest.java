package com.nordemex.srpg.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Battle rules of UnitUtil. */
public class UnitUtilTest {

	@Test
	public void attributeMatchFollowsTheCircleAndLightAgainstDark() {
		// 1 beats 4, 4 beats 3, 3 beats 2, 2 beats 1; the reverse is weak, the same attribute even.
		assertEquals(4, UnitUtil.getAttrMatch(1, 4));
		assertEquals(0, UnitUtil.getAttrMatch(4, 1));
		assertEquals(4, UnitUtil.getAttrMatch(2, 1));
		assertEquals(1, UnitUtil.getAttrMatch(3, 3));
		assertEquals(2, UnitUtil.getAttrMatch(1, 3));
		// 5 is strong against the four, 6 against 5, and 5 weak against 6.
		assertEquals(3, UnitUtil.getAttrMatch(5, 2));
		assertEquals(4, UnitUtil.getAttrMatch(6, 5));
		assertEquals(0, UnitUtil.getAttrMatch(5, 6));
	}
}
