package lanvavik.tools.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilTest {

	@Test
	public void dayArithmeticCrossesMonthAndYearEnds() throws Exception {
		assertEquals("20250101", DateUtil.getNextdayOfTheDay("20241231"));
		assertEquals("20240229", DateUtil.getLastdayOfTheDay("20240301"));
		assertEquals("20240104", DateUtil.getSomeDayOfTheDay("20231230", 5));
		assertEquals("20231227", DateUtil.getSomeDayOfTheDay("20240103", -7));
		assertEquals("20240229", DateUtil.getFinalDayOfTheMoth("20240215"));
		assertEquals("20231231", DateUtil.getFinalDayOfTheMoth("20231201"));
		assertEquals(3, DateUtil.calcTwoDaysDiff("20240302", "20240228"));
		assertEquals(86400000L, DateUtil.calcTwoTimesDiff("20250101000000", "20241231000000"));
	}

	@Test
	public void monthArithmeticCrossesYearEnd() throws Exception {
		assertEquals("202501", DateUtil.getNextMonthOfTheDay("20241215"));
		assertEquals("202412", DateUtil.getLastMonthOfTheDay("20250115"));
		// a day past the end of the target month carries into the next one
		assertEquals("202403", DateUtil.getNextMonthOfTheDay("20240131"));
		assertEquals("20250130", DateUtil.getSomeMonthAfterTheDay("20241130", 2));
		assertEquals("20231130", DateUtil.getSomeMonthAfterTheDay("20240130", -2));
		assertEquals(2, DateUtil.calcTwoMonthsDiff("202401", "202312"));
	}

	@Test
	public void weekAtYearEndBelongsToNextYear() throws Exception {
		assertEquals("2025012024123020250105", DateUtil.getTheYearWeekAndStartEndOfDayChina("20241231"));
		assertEquals("202501", DateUtil.getTheYearWeekOfTheDayChina("20241231"));
		assertEquals("2024022024010720240113", DateUtil.getTheYearWeekAndStartEndOfDayStandard("20240110"));
	}
}
