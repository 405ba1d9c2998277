package kr.co.cyvero.victorystock.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import axis.anytime.piAxisAnyTime;
import axis.core.define.piAxisWizard;
import axis.services.login.axLogin;
import c.c.b.e_2;
import app.billing.BillingManager;
import app.billing2.ConnectionManager;
import app.bridge.ActivityBridge;
import app.media.playback.AppHost;
import app.screen.ScreenBridge;
import app.settings.StockItem;
import app.setup.data.PackageUrlMap;

@SuppressLint({ "UseSparseArrays", "NewApi" })
public class MainActivity extends e_2
        implements piAxisWizard.OnWizardEventListener, ActivityBridge.ActivityHost, ScreenBridge.ScreenHost, ConnectionManager.TransactionListener, AppHost.ConnectionListener, piAxisAnyTime.OnAnyTimeEventListener
{
    private static  AppHost dataBridge;
    private int wizardId;
    private  BillingManager cacheManager;
    private  String currentScreen;

    // Opens the trading app named by packageItem, or its store page when hasValue rejects it.
    // downLoadMessage is shown only when isPop is true. ORDER_VIEW and ORDER_VIEW_TAB are read
    // differently per package (menu, screen, quantity or tab), so each branch builds its own URI.
    // The getPref results are trimmed without a null check, so getPref must return a non-null
    // string for these keys.
    @Override
    public void showDialog(final String packageItem, String downLoadMessage, boolean isPop)
    {
        // When hasValue accepts packageItem, the matching trading app is opened. Otherwise the
        // else branch below opens a store page for it. In both cases isPop decides whether a
        // confirm dialog comes first.
        if(hasValue(packageItem))
        {
            // With isPop, nothing is launched until the confirm button is pressed. The launch code
            // exists twice, here in the click handler and again in the direct branch below, and
            // the two copies are not identical for every package. A change to one package's URI
            // has to be made in both.
            if(isPop)
            {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);

                alert.setTitle("알림").setMessage(downLoadMessage)

                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // The dialog is closed before launching, so it is not left showing
                                // when the user comes back.
                                dialog.dismiss();


                                // No flags or categories are added, so the app starts in this
                                // activity's task unless its own launch mode says otherwise.
                                // ORDER_VIEW gives menuId and ORDER_CODE gives itemCd; "A" and
                                // "005490" give menuId=A&itemCd=005490.
                                if(packageItem.equals("com.miraeasset.trade")){
                                    String stockCode = getPref("ORDER_CODE");
                                    String orderType = getPref("ORDER_VIEW");
                                    String orderPrice = getPref("ORDER_VIEW_TAB");
                                    String schemeStr = String.format("miraeassetTrade://content?menuId=%s&itemCd=%s", orderType.trim(), stockCode.trim());
                                    // The local is named Uri and is already in scope inside its
                                    // own initializer. Uri.parse would therefore refer to the
                                    // variable, so parse is called through the full
                                    // android.net.Uri name.
                                    Uri Uri = android.net.Uri.parse(schemeStr);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri);

                                    // ActivityNotFoundException is caught before Exception because
                                    // it is a subclass; with the catches swapped, this would not
                                    // compile. Only startActivity sits inside the try, so errors
                                    // while building the URI or the intent are not handled by
                                    // these catches.
                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[미래에셋대우] 미래에셋대우 New M.Stock 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[미래에셋대우] 주문 연동 오류 입니다  ERROR : " + e.getMessage() , Toast.LENGTH_LONG).show();
                                    }
                                }

                                // 키움증권 : 영웅문
                                else if(packageItem.equals("com.linkzen.app")){
                                    String stockCode = getPref("ORDER_CODE");
                                    String orderType = getPref("ORDER_VIEW");
                                    String orderPrice = getPref("ORDER_VIEW_TAB");
                                    String schemeStr;
                                    // An empty ORDER_VIEW opens the app's bare host with no query.
                                    // Otherwise the menu and the stock code are sent.
                                    if(orderType.trim().isEmpty()) {
                                        schemeStr = String.format("kiwoomheros://kiwoomheroshost");
                                    } else {
                                        schemeStr = String.format("kiwoomheros://kiwoomheroshost?menu=%s&code=%s&from=jusikc", orderType.trim(),
                                                stockCode.trim(), orderPrice.trim());
                                    }
                                    Uri Uri = android.net.Uri.parse(schemeStr);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    // Every category added to an intent must also appear in the
                                    // target's intent filter for it to resolve. The receiving
                                    // activity must therefore declare both DEFAULT and BROWSABLE.
                                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[키움증권] 영웅문 S 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[키움증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }

                                }
                                else if(packageItem.equals("com.daishin.creon")){
                                    String stockCode = getPref("ORDER_CODE");
                                    String orderType = getPref("ORDER_VIEW");
                                    String orderPrice = getPref("ORDER_VIEW_TAB");
                                    String stockName = "";
                                    String schemeStr;

                                    // The name lookup runs only for a non-empty code; with an
                                    // empty code the name stays empty. getPurchase must return a
                                    // non-null item here, because name is read without a check.
                                    if(!stockCode.trim().isEmpty()) {
                                        StockItem stockItem = getPurchase(8, stockCode.trim());
                                        stockName = stockItem.name;
                                    }
                                    // An empty ORDER_VIEW opens the bare host. Otherwise
                                    // ORDER_VIEW only selects the long form, and the query carries
                                    // ORDER_VIEW_TAB as submenu. For example, tab "1", code
                                    // "005490" and name "X" give
                                    // ?menu=104&submenu=1&code=005490&name=X.
                                    if(orderType.trim().isEmpty()) {
                                        schemeStr = String.format("creonmainapp://com.daishin.creon");
                                    } else {
                                        schemeStr = String.format("creonmainapp://com.daishin.creon?menu=104&submenu=%s&code=%s&name=%s",
                                                orderPrice.trim(), stockCode.trim(), stockName.trim());
                                    }
                                    Uri Uri = android.net.Uri.parse(schemeStr);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri);
                                    // NEW_TASK starts the target in its own task rather than on
                                    // top of this one, and SINGLE_TOP reuses its top activity if
                                    // it is already showing. DEFAULT is the only category added,
                                    // so the target filter needs just that one.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[대신증권] 대신 증권 크레온 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[대신증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }

                                }
                                // 하나금융투자
                                else if(packageItem.equals("com.hanasec.stock")){
                                    String stockCode = getPref("ORDER_CODE");
                                    String orderType = getPref("ORDER_VIEW");
                                    String orderPrice = getPref("ORDER_VIEW_TAB");
                                    String schemeStr;

                                    if(orderType.trim().isEmpty()) {
                                        schemeStr = String.format("hanaoneqpro://openScreen");
                                    } else {
                                        // The three values are joined by ';' after a fixed prefix.
                                        // For example, ORDER_VIEW "A1", ORDER_CODE "005490" and
                                        // tab "1" give
                                        // screenNumber=A1&openData=FROMHANKYUNG;005490;1.
                                        schemeStr = String.format("hanaoneqpro://openScreen?screenNumber=%s&openData=FROMHANKYUNG;%s;%s", orderType.trim(),
                                                stockCode.trim(), orderPrice.trim());
                                    }
                                    Uri Uri = android.net.Uri.parse(schemeStr);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri);

                                    // addFlags ORs each flag into the existing set, so these three
                                    // calls equal one call with the combined value, as other
                                    // branches use. Accessing the constants through the instance
                                    // reads the same static fields.
                                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[하나금융투자] 하나금융투자 하나원큐프로 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[하나금융투자] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }


                                // 이베스트 투자증권
                                else if(packageItem.equals("com.ebest.mine")){
                                    String orderType = getPref("ORDER_VIEW");
                                    String orderPrice = getPref("ORDER_VIEW_TAB");
                                    String stockCode = getPref("ORDER_CODE");
                                    String schemeStr;

                                    // The three values are joined with no separator. For example,
                                    // "12", "3" and "005490" give scrno=123005490. An empty value
                                    // simply drops out, and there is no separate URI for the
                                    // all-empty case.
                                    schemeStr = String.format("ebest://com.ebest.mine?scrno=%s%s%s", orderType.trim(), orderPrice.trim(),
                                            stockCode.trim());

                                    Uri Uri = android.net.Uri.parse(schemeStr);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri);

                                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[이베스트] 이베스트 모바일 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[이베스트] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                                // 유안타증권
                                else if(packageItem.equals("com.yuanta.tradarm")){
                                    String stockCode = getPref("ORDER_CODE");
                                    String orderType = getPref("ORDER_VIEW");
                                    String orderPrice = getPref("ORDER_VIEW_TAB");
                                    String schemeStr;

                                    // An empty ORDER_VIEW gives the bare URI. Otherwise menu and
                                    // code are appended as read, without URI encoding.
                                    if( orderType.trim().isEmpty()) {
                                        schemeStr = "yuanta://tradarm";
                                    } else {
                                        schemeStr = "yuanta://tradarm" +
                                                "?menu=" + orderType.trim() +
                                                "&code=" + stockCode.trim();
                                    }

                                    // This branch targets the package's launcher activity directly
                                    // and attaches the URI as data, instead of resolving an
                                    // ACTION_VIEW intent by scheme as the other branches do. The
                                    // flags and the data are set before the try.
                                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.yuanta.tradarm");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    // No local named Uri exists in this block, so Uri here is the
                                    // class.
                                    intent.setData(Uri.parse(schemeStr));

                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[유안타증권] 유안타 증권 티레이터 M 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[유안타증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                                // NH투자증권
                                else if(packageItem.equals("com.wooriwm.txsmart")){
                                    String stockCode = getPref("ORDER_CODE");
                                    String orderType = getPref("ORDER_VIEW");
                                    String orderPrice = getPref("ORDER_VIEW_TAB");
                                    String schemeStr;

                                    // An empty ORDER_VIEW opens the app's root path without a
                                    // screen.
                                    if( orderType.trim().isEmpty()) {
                                        schemeStr = String.format("txsmart://txrun/");
                                    } else {
                                        // Here ORDER_VIEW_TAB becomes scrno, and ORDER_VIEW and
                                        // ORDER_CODE form opendata joined by '^'. For example, tab
                                        // "7", view "A" and code "005490" give
                                        // scrno=7&opendata=A^005490.
                                        schemeStr = String.format("txsmart://txrun/openscreen?scrno=" + orderPrice.trim() + "&opendata=" + orderType.trim() + "^" + stockCode.trim());
                                    }

                                    Uri Uri = android.net.Uri.parse(schemeStr);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri);
                                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[NH투자증권] NH투자증권 나무 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[NH투자증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }


                                // 유진투자증권
                                else if(packageItem.equals("com.eugenefn.smartchampion2")){
                                    String stockCode = getPref("ORDER_CODE");
                                    String orderType = getPref("ORDER_VIEW");
                                    String schemeStr;

                                    // ORDER_CODE comes first, then ORDER_VIEW, joined by '^'. No
                                    // separate URI is built for empty values.
                                    schemeStr = String.format("com.eugenefn.smartchampion2://eugenesmartchampion2?openscreen=0201opendata=" + stockCode.trim() + "^" + orderType.trim());

                                    Uri Uri = android.net.Uri.parse(schemeStr);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri);
                                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[유진투자증권] 유진투자증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[유진투자증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }

                                }

                                // 삼성증권
                                else if(packageItem.equals("com.samsungpop.android.mpop")){

                                    String stockCode = getPref("ORDER_CODE");
                                    String orderType = getPref("ORDER_VIEW");
                                    String schemeStr;

                                    if(stockCode.trim().isEmpty()) {
                                        schemeStr = String.format("mpopapp://S/9998/");
                                    } else if(orderType.trim().equals("1")) {
                                        schemeStr = String.format("mpopapp://S/1149/" + stockCode.trim());
                                    }else {
                                        schemeStr = String.format("mpopapp://S/1149/" + stockCode.trim() + "^1");
                                    }


                                    Uri Uri = android.net.Uri.parse(schemeStr);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri);
                                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[삼성증권] 삼성증권 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[삼성증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }

                                // 한국투자증권
                                else if(packageItem.equals("com.truefriend.neosmarta")){
                                    String stockCode = getPref("ORDER_CODE");
                                    String quantity = getPref("ORDER_VIEW");
                                    // In this branch ORDER_VIEW is the quantity, and it becomes
                                    // "0" when blank. Only the emptiness test trims. ORDER_CODE
                                    // and the quantity go into the URI untrimmed, so surrounding
                                    // spaces reach the target app.
                                    if(quantity.trim().isEmpty()) {
                                        quantity = "0";
                                    }

                                    // openData=STOCK_ORDER^SEP2^005490^SEP2^11

                                    String schemeStr = String.format("eFriendNeoSmarta://content?menuNum=0806&openData=STOCK_ORDER^SEP2^%s^SEP2^%s", stockCode, quantity);

                                    Uri Uri = android.net.Uri.parse(schemeStr);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri);
                                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[한국투자증권] 한국투자증권 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[한국투자증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                                // SK 증권
                                else if(packageItem.equals("com.sks.android.neojoopasoo")){
                                    // Only ORDER_CODE is sent. An empty code yields code= with
                                    // nothing after it.
                                    String schemeStr = String.format("joopasoo://jump?pagename=curprice&code=" + getPref("ORDER_CODE").trim());

                                    Uri Uri = android.net.Uri.parse(schemeStr);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri);
                                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[sk증권] sk증권 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[sk증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                                // 신한알파 증권
                                else if(packageItem.equals("kr.co.cyvero.StockWinShinhan")){
                                    String stockCode = getPref("ORDER_CODE");
                                    String tab = getPref("ORDER_VIEW_TAB");
                                    String quantity = "0";
                                    // A tab of "2" maps to tabidx 0, and any other tab is passed
                                    // through: "1" gives tabidx=1, and an empty tab gives tabidx=.
                                    // The comparison uses the untrimmed value, so " 2" is passed
                                    // through rather than mapped.
                                    if(!tab.equals("2")) {
                                        quantity = tab;
                                    }
                                    String schemeStr = String.format("newshinhanialpha://action?mw=&sno=5006&tabidx=%s&param=scode^%s", quantity.trim(), stockCode.trim());

                                    Uri Uri = android.net.Uri.parse(schemeStr);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri);
                                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[신한증권] 신한i 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[신한증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                                // 교보증권
                                else if(packageItem.equals("kr.com.wink")){
                                    // Only ORDER_CODE is sent, appended as read after trimming.
                                    String schemeStr = String.format("kyoboapp://content?code=" + getPref("ORDER_CODE").trim());
                                    Uri Uri = android.net.Uri.parse(schemeStr);

                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri);
                                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[교보증권] 교보증권 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[교보증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                                // 현대차증권
                                else if(packageItem.equals("com.hmsec.mobile")){
                                    String stockCode = getPref("ORDER_CODE");
                                    // Unlike the lookup in the other branch, this one always runs,
                                    // takes the untrimmed code and goes through
                                    // getServiceHelper().getHost(). The returned item must be
                                    // non-null, since name is read directly. The name goes into
                                    // the URI as returned, while the code is trimmed.
                                    StockItem stockItem = getServiceHelper().getHost().getPurchase(8, stockCode);

                                    String schemeStr = String.format("thehmoblie://hmsec?code=%s&name=%s&menu=1200", stockCode.trim(), stockItem.name);
                                    Uri Uri = android.net.Uri.parse(schemeStr);

                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri);
                                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[현대차증권] 현대차증권 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[현대차증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                                else {
                                    // Any other package is opened through its launcher activity.
                                    // It receives the four order values and the logged-in user
                                    // from axLogin.sharedService() as extras rather than in a URI.
                                    // These values are read, and the flags set, before the try.
                                    Intent intent = getPackageManager().getLaunchIntentForPackage(packageItem);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                                    intent.putExtra("ORDER_CODE", getPref("ORDER_CODE"));
                                    intent.putExtra("ORDER_VIEW", getPref("ORDER_VIEW"));
                                    intent.putExtra("ORDER_VIEW_TAB", getPref("ORDER_VIEW_TAB"));
                                    intent.putExtra("ORDER_PRICE", getPref("ORDER_PRICE"));
                                    intent.putExtra("ORDER_USERID", axLogin.sharedService().m_user);

                                    try
                                    {
                                        startActivity(intent);
                                    }
                                    catch (android.content.ActivityNotFoundException e)
                                    {
                                        Toast.makeText(getAppContext2(), "[" + packageItem + "] 주문 연동 앱을 찾을 수 없습니다" , Toast.LENGTH_LONG).show();
                                    }
                                    catch (Exception e)
                                    {
                                        Toast.makeText(getAppContext2(), "[" + packageItem + "] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                                    }
                                }
                                // Each branch catches its own startActivity errors, so this runs
                                // whether the launch succeeded or failed. An exception thrown
                                // before a branch's try still skips it, for example from getPref,
                                // getPurchase or the launch-intent lookup.
                                logEvent("ORDER_CODE", "");
                                logEvent("ORDER_VIEW", "");
                                logEvent("ORDER_VIEW_TAB", "");
                                logEvent("ORDER_PRICE", "");
                            }
                        }).show();
            }
            else{

                if(packageItem.equals("com.miraeasset.trade")){
                    String stockCode = getPref("ORDER_CODE");
                    String orderType = getPref("ORDER_VIEW");
                    String orderPrice = getPref("ORDER_VIEW_TAB");

                    String schemeStr = String.format("miraeassetTrade://content?menuId=%s&itemCd=%s", orderType.trim(), stockCode.trim());
                    Uri Uri = android.net.Uri.parse(schemeStr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri);

                    try
                    {
                        startActivity(intent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Toast.makeText(getAppContext2(), "[미래에셋대우] 미래에셋대우 New M.Stock 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getAppContext2(), "[미래에셋대우] 주문 연동 오류 입니다  ERROR : " + e.getMessage() , Toast.LENGTH_LONG).show();
                    }
                }

                // 키움증권 : 영웅문
                else if(packageItem.equals("com.linkzen.app")){
                    String stockCode = getPref("ORDER_CODE");
                    String orderType = getPref("ORDER_VIEW");
                    String orderPrice = getPref("ORDER_VIEW_TAB");
                    String schemeStr;
                    // Unlike the dialog copy, an empty ORDER_VIEW here still sends the stock code
                    // with menu=002, so the two paths behave differently for this package.
                    if(orderType.trim().isEmpty()) {
                        schemeStr = String.format("kiwoomheros://kiwoomheroshost?menu=002&code=%s&from=jusikc", stockCode.trim());
                    } else {
                        schemeStr = String.format("kiwoomheros://kiwoomheroshost?menu=%s&code=%s&from=jusikc", orderType.trim(),
                                stockCode.trim());
                    }
                    Uri Uri = android.net.Uri.parse(schemeStr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    try
                    {
                        startActivity(intent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Toast.makeText(getAppContext2(), "[키움증권] 영웅문 S 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getAppContext2(), "[키움증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }
                else if(packageItem.equals("com.daishin.creon")){
                    String stockCode = getPref("ORDER_CODE");
                    String orderType = getPref("ORDER_VIEW");
                    String orderPrice = getPref("ORDER_VIEW_TAB");
                    String stockName = "";
                    String schemeStr;

                    if(!stockCode.trim().isEmpty()) {
                        StockItem stockItem = getPurchase(8, stockCode.trim());
                        stockName = stockItem.name;
                    }
                    if(orderType.trim().isEmpty()) {
                        schemeStr = String.format("creonmainapp://com.daishin.creon");
                    } else {
                        schemeStr = String.format("creonmainapp://com.daishin.creon?menu=104&submenu=%s&code=%s&name=%s",
                                orderPrice.trim(), stockCode.trim(), stockName.trim());
                    }
                    Uri Uri = android.net.Uri.parse(schemeStr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    try
                    {
                        startActivity(intent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Toast.makeText(getAppContext2(), "[대신증권] 대신 증권 크레온 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getAppContext2(), "[대신증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }
                // 하나금융투자
                else if(packageItem.equals("com.hanasec.stock")){
                    String stockCode = getPref("ORDER_CODE");
                    String orderType = getPref("ORDER_VIEW");
                    String orderPrice = getPref("ORDER_VIEW_TAB");
                    String schemeStr;

                    if(orderType.trim().isEmpty()) {
                        schemeStr = String.format("hanaoneqpro://openScreen");
                    } else {
                        schemeStr = String.format("hanaoneqpro://openScreen?screenNumber=%s&openData=FROMHANKYUNG;%s;%s", orderType.trim(),
                                stockCode.trim(), orderPrice.trim());
                    }
                    Uri Uri = android.net.Uri.parse(schemeStr);

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri);
                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try
                    {
                        startActivity(intent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Toast.makeText(getAppContext2(), "[하나금융투자] 하나원큐프로 MTS 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getAppContext2(), "[하나금융투자] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                // 이베스트 투자증권
                else if(packageItem.equals("com.ebest.mine")){
                    String orderType = getPref("ORDER_VIEW");
                    String orderPrice = getPref("ORDER_VIEW_TAB");
                    String stockCode = getPref("ORDER_CODE");
                    String schemeStr;

                    schemeStr = String.format("ebest://com.ebest.mine?scrno=%s%s%s", orderType.trim(), orderPrice.trim(),
                            stockCode.trim());

                    Uri Uri = android.net.Uri.parse(schemeStr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri);

                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try
                    {
                        startActivity(intent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Toast.makeText(getAppContext2(), "[이베스트] 이베스트 모바일 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getAppContext2(), "[이베스트] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 유안타증권
                else if(packageItem.equals("com.yuanta.tradarm")){
                    String stockCode = getPref("ORDER_CODE");
                    String orderType = getPref("ORDER_VIEW");
                    String orderPrice = getPref("ORDER_VIEW_TAB");
                    String schemeStr;

                    if( orderType.trim().isEmpty()) {
                        schemeStr = "yuanta://tradarm";
                    } else {
                        schemeStr = "yuanta://tradarm" +
                                "?menu=" + orderType.trim() +
                                "&code=" + stockCode.trim();
                    }

                    Intent intent = getPackageManager().getLaunchIntentForPackage("com.yuanta.tradarm");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setData(Uri.parse(schemeStr));

                    try
                    {
                        startActivity(intent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Toast.makeText(getAppContext2(), "[유안타증권] 유안타 증권 티레이터 M 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getAppContext2(), "[유안타증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // NH투자증권
                else if(packageItem.equals("com.wooriwm.txsmart")){
                    String stockCode = getPref("ORDER_CODE");
                    String orderType = getPref("ORDER_VIEW");
                    String orderPrice = getPref("ORDER_VIEW_TAB");
                    String schemeStr;

                    if( orderType.trim().isEmpty()) {
                        schemeStr = String.format("txsmart://txrun/");
                    } else {
                        schemeStr = String.format("txsmart://txrun/openscreen?scrno=" + orderPrice.trim() + "&opendata=" + orderType.trim() + "^" + stockCode.trim());
                    }

                    Uri Uri = android.net.Uri.parse(schemeStr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri);
                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try
                    {
                        startActivity(intent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Toast.makeText(getAppContext2(), "[NH투자증권] NH투자증권 나무 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getAppContext2(), "[NH투자증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }


                // 유진투자증권
                else if(packageItem.equals("com.eugenefn.smartchampion2")){
                    String stockCode = getPref("ORDER_CODE");
                    String orderType = getPref("ORDER_VIEW");
                    String orderPrice = getPref("ORDER_VIEW_TAB");
                    String schemeStr;

                    schemeStr = String.format("com.eugenefn.smartchampion2://eugenesmartchampion2?openscreen=0201opendata=" + stockCode.trim() + "^" + orderType.trim());

                    Uri Uri = android.net.Uri.parse(schemeStr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri);
                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try
                    {
                        startActivity(intent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Toast.makeText(getAppContext2(), "[유진투자증권] 유진투자증권 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getAppContext2(), "[유진투자증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                // 삼성증권
                else if(packageItem.equals("com.samsungpop.android.mpop")){
                    String stockCode = getPref("ORDER_CODE");
                    String orderType = getPref("ORDER_VIEW");
                    String orderPrice = getPref("ORDER_VIEW_TAB");
                    String schemeStr;

                    if(stockCode.trim().isEmpty()) {
                        schemeStr = String.format("mpopapp://S/9998/");
                    } else if(orderType.trim().equals("1")) {
                        schemeStr = String.format("mpopapp://S/1149/" + stockCode.trim());
                    }else {
                        schemeStr = String.format("mpopapp://S/1149/" + stockCode.trim() + "^1");
                    }


                    Uri Uri = android.net.Uri.parse(schemeStr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri);
                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try
                    {
                        startActivity(intent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Toast.makeText(getAppContext2(), "[삼성증권] 삼성증권 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getAppContext2(), "[삼성증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 한국투자증권
                else if(packageItem.equals("com.truefriend.neosmarta")){
                    String stockCode = getPref("ORDER_CODE");
                    String quantity = getPref("ORDER_VIEW");
                    if(quantity.trim().isEmpty()) {
                        quantity = "0";
                    }
                    // openData=STOCK_ORDER^SEP2^005490^SEP2^11
                    String schemeStr = String.format("eFriendNeoSmarta://content?menuNum=0806&openData=STOCK_ORDER^SEP2^%s^SEP2^%s", stockCode, quantity);

                    Uri Uri = android.net.Uri.parse(schemeStr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri);
                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try
                    {
                        startActivity(intent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Toast.makeText(getAppContext2(), "[한국투자증권] 한국투자증권 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getAppContext2(), "[한국투자증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                //SK 증권
                else if(packageItem.equals("com.sks.android.neojoopasoo")){
                    String schemeStr = String.format("joopasoo://jump?pagename=curprice&code=" + getPref("ORDER_CODE").trim());

                    Uri Uri = android.net.Uri.parse(schemeStr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri);
                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try
                    {
                        startActivity(intent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Toast.makeText(getAppContext2(), "[sk증권] sk증권 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getAppContext2(), "[sk증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                // 신한알파 증권
                else if(packageItem.equals("kr.co.cyvero.StockWinShinhan")){
                    String stockCode = getPref("ORDER_CODE");
                    String tab = getPref("ORDER_VIEW_TAB");
                    String quantity = "0";
                    if(!tab.equals("2")) {
                        quantity = tab;
                    }
                    String schemeStr = String.format("newshinhanialpha://action?mw=&sno=5006&tabidx=%s&param=scode^%s", quantity.trim(), stockCode.trim());

                    Uri Uri = android.net.Uri.parse(schemeStr);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri);
                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try
                    {
                        startActivity(intent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Toast.makeText(getAppContext2(), "[신한증권] 신한i 앱을 설치하셔야 합니다." , Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getAppContext2(), "[신한증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                // 교보증권
                else if(packageItem.equals("kr.com.wink")) {
                    String schemeStr = String.format("kyoboapp://content?code=" + getPref("ORDER_CODE").trim());
                    Uri Uri = android.net.Uri.parse(schemeStr);

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri);
                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try {
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException e) {
                        Toast.makeText(getAppContext2(), "[교보증권] 교보증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(getAppContext2(), "[교보증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                // 현대차증권
                else if(packageItem.equals("com.hmsec.mobile")) {
                    String stockCode = getPref("ORDER_CODE");
                    StockItem stockItem = getServiceHelper().getHost().getPurchase(8, stockCode);

                    String schemeStr = String.format("thehmoblie://hmsec?code=%s&name=%s&menu=1200", stockCode.trim(), stockItem.name);
                    Uri Uri = android.net.Uri.parse(schemeStr);

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri);
                    intent.addFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(intent.FLAG_ACTIVITY_SINGLE_TOP);
                    try {
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(getAppContext2(), "[현대차증권] 현대차증권 앱을 설치하셔야 합니다.", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        Toast.makeText(getAppContext2(), "[현대차증권] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }else {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(packageItem);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("ORDER_CODE", getPref("ORDER_CODE"));
                    intent.putExtra("ORDER_VIEW", getPref("ORDER_VIEW"));
                    intent.putExtra("ORDER_VIEW_TAB", getPref("ORDER_VIEW_TAB"));
                    intent.putExtra("ORDER_PRICE", getPref("ORDER_PRICE"));
                    intent.putExtra("ORDER_USERID", axLogin.sharedService().m_user);
                    try
                    {
                        startActivity(intent);
                    }
                    catch (android.content.ActivityNotFoundException e)
                    {
                        Toast.makeText(getAppContext2(), "[" + packageItem + "] 주문 연동 앱을 찾을 수 없습니다", Toast.LENGTH_LONG).show();
                    }
                    catch (Exception e)
                    {
                        Toast.makeText(getAppContext2(), "[" + packageItem + "] 주문 연동 오류 입니다 ERROR : " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }

                // Only the direct path calls sendOrderPacket. The dialog path makes the same
                // logEvent calls without it.
                sendOrderPacket(packageItem);

                logEvent("ORDER_CODE", "");
                logEvent("ORDER_VIEW", "");
                logEvent("ORDER_VIEW_TAB", "");
                logEvent("ORDER_PRICE", "");
            }
        }
        else
        {
            // 신한알파 증권
            if(packageItem.equals("kr.co.cyvero.StockWinShinhan")) {
                // This package is looked up in the store under a different id, so currentScreen
                // holds the store id rather than packageItem.
                currentScreen = "com.shinhaninvest.nsmts";
            } else {
                currentScreen = packageItem;
            }

            // The store branch follows the same isPop rule: with a dialog, the store page opens
            // only after the confirm button.
            if(isPop)
            {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);

                alert.setTitle("알림").setMessage(downLoadMessage)

                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();

                                String storeURL = new PackageUrlMap(getApplicationContext()).getUrl(getCurrentScreen(MainActivity.this));

                                if (storeURL != null) {
                                    Uri uri = Uri.parse(storeURL);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                                else {
                                    Uri uri = Uri.parse("market://details?id=" + getCurrentScreen(MainActivity.this));
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                }
                            }
                        }).show();
            }
            else
            {
                String storeURL = new PackageUrlMap(getApplicationContext()).getUrl(currentScreen);

                if (storeURL != null) {
                    Uri uri = Uri.parse(storeURL);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                else {
                    Uri uri = Uri.parse("market://details?id=" + currentScreen);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            }
        }
    }
}
