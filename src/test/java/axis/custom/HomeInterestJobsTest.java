package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.Socket;

import axis.common.AxisColor;
import axis.custom.list.HomeListItem;
import axis.custom.list.InterestNewsItem;
import axis.services.login.axLogin;
import kr.co.cyvero.victorystock.main.MainActivity;
import stubserver.Phone;

/** J7–J11: home, interest list, add to a group, stock search and index picker, as a new user tries them. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeInterestJobsTest {
	private Phone phone;

	@Before
	public void start() throws Exception {
		// A new phone is a new process: no user signed in from an earlier test's phone.
		axLogin.sharedService().m_user = null;
		phone = Phone.start(new File(System.getProperty("stubs.data", "stubs/data")), new PrintStream(new ByteArrayOutputStream()));
		phone.say("tap btOk", "wait 2500", "type etPhone 01012345678", "tap ckUse", "tap ckPrivacy", "tap ckPhoneNum", "tap btOk", "wait 1500",
				"tap 시작하기", "wait 4000", "tap 닫기", "tap 닫기", "wait 300");
	}

	@After
	public void stop() {
		phone.stop();
	}


	private static ViewGroup content() {
		return MainActivity.getActivityBridge().getHost().getContentContainer();
	}

	/** The texts on the screen, list rows included, as [a][b]... */
	private static String texts() {
		StringBuilder b = new StringBuilder();
		texts(content(), b);
		return b.toString();
	}

	private static void texts(View v, StringBuilder b) {
		if (!v.isShown()) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append('[').append(((TextView) v).getText()).append(']');
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
	}

	private static int newsRows(View v) {
		int n = 0;
		if (v instanceof ListView) for (int i = 0; i < ((ListView) v).getAdapter().getCount(); i++) if (((ListView) v).getAdapter().getView(i, null, (ListView) v) instanceof InterestNewsItem) n++;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += newsRows(((ViewGroup) v).getChildAt(i));
		return n;
	}

	/** Text of the row after name, e.g. the price of a stock in the list. */
	private static String after(String all, String name) {
		int at = all.indexOf("[" + name + "][");
		return at < 0 ? null : all.substring(at + name.length() + 3, all.indexOf(']', at + name.length() + 3));
	}

	/** Sets the group's codes on the stand-in as another of the user's phones would (PIWO2001 "U"). */
	private static void seedGroup(String group, String... codes) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(String.format("%-36s%s%s%-20s%-4d", MainActivity.getActivityBridge().getHost().getAppVersion(), "U", group, "", codes.length).getBytes("MS949"));
		for (String code : codes) body.write(String.format("%-30s", code).getBytes("MS949"));
		try (Socket so = new Socket("127.0.0.1", 15226)) {
			DataOutputStream out = new DataOutputStream(so.getOutputStream());
			out.writeInt(12 + body.size());
			out.write("PIWO2001".getBytes("US-ASCII"));
			out.writeInt(1);
			out.write(body.toByteArray());
			out.flush();
			so.getInputStream().read(new byte[4]);
		}
	}

	@Test
	public void homeListsTheQuotesTheyMoveAndARowOpensTheStock() throws Exception {
		String first = texts();
		assertTrue(first, first.contains("[삼성전자]") && first.contains("[관심그룹1 ▾]"));
		assertTrue(newsRows(content()) > 0);
		String later = "";
		for (int i = 0; i < 10 && (later = texts()).equals(first); i++) phone.say("wait 1000");
		assertNotEquals(first, later);
		assertTrue(phone.say("tap 수익 신호", "wait 1500").isEmpty());
		assertTrue(texts().contains("[12/15][삼성전자][70500]"));
		phone.say("tap 오늘의 종목", "wait 1500", "tap 삼성전자", "wait 1500", "tap tab0200", "wait 1500", "tap 현대차", "wait 1500");
		String stock = phone.say("screen");
		assertTrue(stock, stock.contains("form TM030000") && stock.contains("lbName axLabel \"현대차 005380\""));
	}

	/**
	 * The home rows' cells as [text]..., each checked to lie whole on one line in the colour of its
	 * sign: rises red, falls blue, the rest (names, dates, volumes) black.
	 */
	private static String cells(View v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView && v.isShown() && v.getParent() instanceof HomeListItem && ((TextView) v).length() > 0) {
			TextView tv = (TextView) v;
			String t = tv.getText().toString();
			assertTrue(t, tv.getLineCount() == 1 && tv.getLayout().getLineWidth(0) <= tv.getWidth() - tv.getTotalPaddingLeft() - tv.getTotalPaddingRight());
			assertEquals(t, (int) AxisColor.getColor(t.startsWith("+") ? 245L : t.startsWith("-") ? 246L : 242L), tv.getCurrentTextColor());
			b.append('[').append(t).append(']');
		}
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(cells(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	@Test
	public void homeRowsShowTheirValuesEditedOnOneLineInTheirSignsColours() throws Exception {
		String today = cells(content());
		assertTrue(today, today.matches(".*\\[SK하이닉스\\]\\[[-+]?\\d+\\]\\[[-+]?\\d+\\]\\[[-+]?\\d+\\.\\d\\d%\\]\\[\\d+\\].*"));
		phone.say("tap 수익 신호", "wait 1500");
		String signals = cells(content());
		assertTrue(signals, signals.matches(".*\\[12/15\\]\\[삼성전자\\]\\[70500\\]\\[[-+]?\\d+\\.\\d\\d%\\]\\[3\\].*"));
	}

	@Test
	public void twoStocksAddedToAGroupShowOnTheInterestListAndTheHomeTabAndEditRemovesOne() throws Exception {
		phone.say("tap 관심", "wait 1500");
		phone.say("tap + 관심종목추가", "wait 1500", "type etSearch 005", "wait 200", "tap 삼성전자", "wait 200", "tap 현대차", "wait 200", "tap btAdd", "wait 2500");
		String home = texts();
		assertTrue(home, after(home, "삼성전자") != null && after(home, "현대차") != null && !home.contains("관심종목 추가"));
		String list = phone.say("tap tab0400", "wait 1500") + texts();
		assertTrue(list, after(list, "삼성전자").matches("[-+]?[0-9]+") && after(list, "현대차") != null);
		phone.say("tap btEdit", "wait 1500", "tap 삼성전자", "wait 200", "tap btDelete", "wait 2500");
		String edited = texts();
		assertTrue(edited, after(edited, "현대차") != null && after(edited, "삼성전자") == null && !edited.contains("관심종목 편집"));
		phone.say("tap 현대차", "wait 1500");
		assertTrue(phone.say("screen").contains("form TM030000"));
	}

	@Test
	public void addRefusesRegisteredCodesMoreThanThirtyAndNothingTicked() throws Exception {
		String[] codes = new String[30];
		codes[0] = "005930";
		for (int i = 1; i < 30; i++) codes[i] = String.format("9%05d", i);
		seedGroup("01", codes);
		phone.say("tap tab0400", "wait 1500", "tap btAdd", "wait 1500");
		String none = phone.say("tap btAdd", "screen");
		assertTrue(none, none.contains("선택하신 종목이 존재하지 않습니다."));
		phone.say("tap cbGroup", "tap 관심그룹2", "wait 1500", "type etSearch 005", "wait 200", "tap 삼성전자", "wait 200");
		String registered = phone.say("tap btAdd", "screen");
		assertTrue(registered, registered.contains("이미 등록된 종목이 포함되어 있습니다."));
		phone.say("tap 삼성전자", "wait 200", "tap 현대차", "wait 200");
		String full = phone.say("tap btAdd", "screen");
		assertTrue(full, full.contains("그룹당 최대 등록가능 종목수(30개) 초과"));
	}

	@Test
	public void searchFindsAStockByPartOfItsNameAndOpensIt() throws Exception {
		phone.say("tap btSearch", "wait 500", "type etSearchedText 하이");
		String found = texts();
		assertTrue(found, found.contains("[000660][SK하이닉스]") && !found.contains("[005930][삼성전자]"));
		phone.say("tap ETF");
		assertTrue(texts().contains("[KODEX 200]"));
		String groups = phone.say("tap 관심", "wait 1000", "screen");
		assertTrue(groups, groups.contains("cbGroup axCombo \"관심그룹1"));
		phone.say("tap 주식", "type etSearchedText 하이", "tap SK하이닉스", "wait 1500");
		String stock = phone.say("screen");
		assertTrue(stock, stock.contains("form TM030000") && stock.contains("SK하이닉스") && !stock.contains("TM020100"));
	}

	@Test
	public void indexPickerShowsDomesticForeignAndExchangeIndexes() throws Exception {
		phone.say("tap btJisu", "wait 500");
		assertTrue(texts().contains("[종합(KOSPI)]"));
		phone.say("tap 해외");
		assertTrue(texts().contains("[다우존스 산업평균]"));
		phone.say("tap 환율");
		String fx = texts();
		assertTrue(fx.contains("[원/달러]") && !fx.contains("[다우존스 산업평균]"));
		assertFalse(phone.say("tap 원/달러", "screen").contains("TM020200"));
	}
}
