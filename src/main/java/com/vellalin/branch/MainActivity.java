/*
 * Runs a waste-sorting lookup screen. Four category cards fill one shared detail card with that
 * category's definition, examples, disposal rules, image and color. The search button posts the
 * typed keyword to a remote handler, shows the returned keywords in a dialog, and on a choice
 * fetches a result page whose fragment showResult matches against nine category names. The active
 * network calls run on worker threads and come back through runOnUiThread, where an isDestroyed
 * check comes first. onCreate also fetches a store page, compares the version found there with the
 * installed versionName, and offers an update dialog when the published one is newer.
 */
package com.vellalin.branch;

import adrt.ADRTLogCatReader;

import android.animation.Animator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * The listeners are inner, non-static classes, so they can reach MainActivity.this and call
 * showResult, runOnUiThread and findViewById on the live activity.
 */
public class MainActivity extends AppCompatActivity {

  /**
   * Picks one of nine categories for a fetched result fragment. Four of them fill the detail card
   * and show it in the category's color. The other five show a one-button alert and hide the card.
   * The headings read the current input text, so callers set the input before calling. When no
   * test passes, nothing on screen changes.
   */
  private void showResult(String content) {

    TextInputEditText input = (TextInputEditText) findViewById(R.id.text_iput);
    // This is the same detail card the four category listeners show, so a search result and a card
    // tap overwrite each other's content.
    CardView card = (CardView) findViewById(R.id.contentmainCardView1);
    TextView tit1 = (TextView) findViewById(R.id.tit1);
    TextView tit2 = (TextView) findViewById(R.id.tit2);
    TextView tit3 = (TextView) findViewById(R.id.tit3);
    TextView text1 = (TextView) findViewById(R.id.text1);
    TextView text2 = (TextView) findViewById(R.id.text2);
    TextView text3 = (TextView) findViewById(R.id.text3);
    TextView text4=(TextView) findViewById(R.id.mainTextView4);
    LinearLayout lab1 = (LinearLayout) findViewById(R.id.lab1);
    LinearLayout lab2 = (LinearLayout) findViewById(R.id.lab2);
    ImageView imgTitle = (ImageView) findViewById(R.id.content_mainImageView1);
    ImageView cardImg = (ImageView) findViewById(R.id.main_cardimg);

    // The category tests run on type, which is content after three encode.sr calls with the space
    // and the two bold tags, not on the raw fragment.
    String type = content;
    type = encode.sr(type, " ", "");
    type = encode.sr(type, "</b>", "");
    type = encode.sr(type, "<b>", "");

    // Only the first branch whose encode.ifbh test passes runs, so the order of these tests
    // decides the outcome if a fragment could match more than one name.
    if (encode.ifbh(type, "'可回收'")) {
      // input.getText() is an Editable; string concatenation takes its current text, so the
      // heading reads, for example, the chosen item followed by the category phrase.
      tit1.setText(input.getText() + "属于可回收物");

      text1.setText("可回收物是指：\n适宜回收利用和资源化利用的，如：玻璃、金属、塑料、废纸、衣服");
      tit2.setText("可回收物主要包括");

      text2.setText("酱油瓶、玻璃杯、平板玻璃、易拉罐、饮料瓶、 洗发水瓶、塑料玩具、书本、报纸、广告单、 纸板箱、衣服、床上用品等");
      tit3.setText("可回收物投放要求");

      text3.setText("轻投轻放\n清洁干燥，避免污染\n废纸尽量平整\n立体包装物请清空内容物，清洁后压扁投放\n有尖锐边角的，应包裹后投放");
      // ico_2 and #00457C are the same drawable and color that RecyclableCardListener uses, so a
      // search and a card tap look alike for this category.
      cardImg.setImageResource(R.drawable.ico_2);
      // One color value is applied to the three headings, both bars, the title icon tint and
      // text4, so the whole card changes tone together.
      tit1.setTextColor(Color.parseColor("#00457C"));
      tit2.setTextColor(Color.parseColor("#00457C"));
      tit3.setTextColor(Color.parseColor("#00457C"));
      lab1.setBackgroundColor(Color.parseColor("#00457C"));
      lab2.setBackgroundColor(Color.parseColor("#00457C"));
      imgTitle.setColorFilter(Color.parseColor("#00457C"));
      text4.setTextColor(Color.parseColor("#00457C"));
      // The card is made visible again here because a dialog branch below may have set it to GONE
      // on an earlier search.
      if (card.getVisibility() == View.GONE) {
        card.setVisibility(View.VISIBLE);
      }
    } else if (encode.ifbh(type, "'有害垃圾'")) {
      // The hazardous branch mirrors HazardousCardListener: ico_1 and #D73723.
      tit1.setText(input.getText() + "属于有害垃圾");

      text1.setText("有害垃圾是指：\n对人体健康或者自然环境造成直接或潜在危害的废弃物");
      tit2.setText("有害垃圾主要包括");

      text2.setText("废电池、油漆桶、荧光灯管、废药品及其包装物等");
      tit3.setText("有害垃圾投放要求");

      text3.setText("投放时请注意轻放\n易破损的请连带包装或包裹后轻放\n如易挥发，请密封后投放");
      // Each household category has its own drawable, from ico_1 for hazardous waste to ico_4 for
      // dry waste, matching the card listeners.
      cardImg.setImageResource(R.drawable.ico_1);
      tit1.setTextColor(Color.parseColor("#D73723"));
      tit2.setTextColor(Color.parseColor("#D73723"));
      tit3.setTextColor(Color.parseColor("#D73723"));
      lab1.setBackgroundColor(Color.parseColor("#D73723"));
      lab2.setBackgroundColor(Color.parseColor("#D73723"));
      imgTitle.setColorFilter(Color.parseColor("#D73723"));
      text4.setTextColor(Color.parseColor("#D73723"));
      if (card.getVisibility() == View.GONE) {
        card.setVisibility(View.VISIBLE);
      }
    } else if (encode.ifbh(type, "'湿垃圾'")) {
      // The wet waste branch mirrors WetWasteCardListener: ico_3 and #653F34.
      tit1.setText(input.getText() + "属于湿垃圾");

      text1.setText("湿垃圾是指：\n日常生活垃圾产生的容易腐烂的生物质废弃物");
      tit2.setText("湿垃圾主要包括");

      text2.setText("剩菜剩饭、瓜皮果核、花卉绿植、过期食品等");
      tit3.setText("湿垃圾投放要求");

      text3.setText("纯流质的食物垃圾，如牛奶等，应直接倒进下水口" +
          "\n有包装物的湿垃圾应将包装物去除后分类投放，" +
          "包装物请投放到对应的可回收物或干垃圾容器");
      cardImg.setImageResource(R.drawable.ico_3);
      tit1.setTextColor(Color.parseColor("#653F34"));
      tit2.setTextColor(Color.parseColor("#653F34"));
      tit3.setTextColor(Color.parseColor("#653F34"));
      lab1.setBackgroundColor(Color.parseColor("#653F34"));
      lab2.setBackgroundColor(Color.parseColor("#653F34"));
      imgTitle.setColorFilter(Color.parseColor("#653F34"));
      text4.setTextColor(Color.parseColor("#653F34"));
      if (card.getVisibility() == View.GONE) {
        card.setVisibility(View.VISIBLE);
      }
    } else if (encode.ifbh(type, "'干垃圾'")) {
      // The dry waste branch mirrors DryWasteCardListener: ico_4 and #2A2925.
      tit1.setText(input.getText() + "属于干垃圾");

      text1.setText("干垃圾是指：\n除有害垃圾、可回收物、 湿垃圾以外的其他生活废弃物");
      tit2.setText("干垃圾主要包括");

      text2.setText("餐盒、餐巾纸、湿纸巾、卫生间用纸、塑料袋、" +
          " 食品包装袋、污染严重的纸、烟蒂、纸尿裤、" +
          " 一次性杯子、大骨头、贝壳、花盆、陶瓷等");
      tit3.setText("干垃圾投放要求");
      text3.setText("尽量沥干水分\n难以辨识类别的生活垃圾投入干垃圾容器内");
      cardImg.setImageResource(R.drawable.ico_4);
      tit1.setTextColor(Color.parseColor("#2A2925"));
      tit2.setTextColor(Color.parseColor("#2A2925"));
      tit3.setTextColor(Color.parseColor("#2A2925"));
      lab1.setBackgroundColor(Color.parseColor("#2A2925"));
      lab2.setBackgroundColor(Color.parseColor("#2A2925"));
      imgTitle.setColorFilter(Color.parseColor("#2A2925"));
      text4.setTextColor(Color.parseColor("#2A2925"));
      if (card.getVisibility() == View.GONE) {
        card.setVisibility(View.VISIBLE);
      }
    } else if (encode.ifbh(type, "'电器电子产品'")) {
      // The five remaining categories have no card content. A dialog built on this activity shows
      // a message with the input text, and its positive button has a null listener, so a tap only
      // dismisses it.
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("提示");
      builder.setMessage("你查询的" + input.getText()
          + "属于电器电子产品，可联系规范的电子废弃物回收企业预约回收，或按大件垃圾管理要求投放。");
      builder.setPositiveButton("确定", null).show();
      // Hiding the card keeps an earlier category's details from showing beside this answer; the
      // four card branches above show it again.
      if (card.getVisibility() == View.VISIBLE) {
        card.setVisibility(View.GONE);
      }
    } else if (encode.ifbh(type, "'大件垃圾'")) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("提示");
      builder.setMessage("你查询的" + input.getText()
          + "属于大件垃圾，可以预约可回收物经营者或者大件垃圾收集运输单位上门回收，或者投放至管理责任人指定的场所。");
      builder.setPositiveButton("确定", null).show();
      if (card.getVisibility() == View.VISIBLE) {
        card.setVisibility(View.GONE);
      }
    } else if (encode.ifbh(type, "'装修垃圾'")){
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("提示");
      builder.setMessage("你查询的" + input.getText()
          + "属于装修垃圾，袋装后投放到指定的装修垃圾堆放场所；应与生活垃圾分开收集。");
      builder.setPositiveButton("确定", null).show();
      if (card.getVisibility() == View.VISIBLE) {
        card.setVisibility(View.GONE);
      }
    } else if (encode.ifbh(type, "'宠物粪便'")){
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("提示");
      builder.setMessage("你查询的" + input.getText()
          + "属于宠物粪便，此类物品可能携带细菌病毒寄生虫，不建议进入生活垃圾处理渠道，尽量将其归入城市粪便处理系统；\n"+
              "实在不便归入粪便处理系统时，可包裹后投入干垃圾桶内。");
      builder.setPositiveButton("确定", null).show();
      if (card.getVisibility() == View.VISIBLE) {
        card.setVisibility(View.GONE);
      }
    }else if (encode.ifbh(type, "'家用医疗用品'")){
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("提示");
      builder.setMessage("你查询的" + input.getText()
          + "属于家用医疗用品，建议投放到医院，社区医院或者设有医废回收的药店；无法进行上述投放时，可以投放到干垃圾。\n"+
              "小提示:\n"+
              "生活中出现的这类医疗用品产生量小，不同于医院等医疗场所产生大量的医疗废弃物；\n"+
              "居住区产生的有害垃圾在进入末端处理之前，有预处理分拣环节涉及到人工分拣，从常情而论，这类使用过的东西与人体直接接触并不安全；\n"+
              "居住区有害垃圾产量小，所以清运频次远低于干垃圾的清运频次，此类物品在社区内驻存也有卫生隐患。");
      builder.setPositiveButton("确定", null).show();
      if (card.getVisibility() == View.VISIBLE) {
        card.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Sets up the screen in this order: StrictMode policies, the layout, the toolbar with a version
   * subtitle, the intro text, a background version check, then sizing of the category images and
   * the click listeners.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // 启用报错
    ADRTLogCatReader.onContext(this, "com.aide.red");
    // The thread policy logs disk reads, disk writes and network access on the main thread without
    // stopping the app. The VM policy logs leaked SQLite objects and closables and then ends the
    // process, because penaltyDeath is set.
    StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder()
        .detectDiskReads()
        .detectDiskWrites()
        .detectNetwork()
        .penaltyLog()
        .build();
    StrictMode.setThreadPolicy(threadPolicy);
    StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder()
        .detectLeakedSqlLiteObjects()
        .detectLeakedClosableObjects()
        .penaltyLog()
        .penaltyDeath()
        .build();
    StrictMode.setVmPolicy(vmPolicy);
    // The policies are installed before super.onCreate, so they already cover any work done during
    // the rest of creation.
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.main);

    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

    setSupportActionBar(toolbar);
    try {
      // versionName of this very package; for example 1.2 gives the subtitle V1.2. If the lookup
      // throws, only the stack trace is printed and the subtitle stays unset.
      String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
      toolbar.setSubtitle("V" + versionName);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    // Keeps the soft keyboard hidden when the screen opens, even though a text field is on it.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

    TextView mainTextView = (TextView) this.findViewById(R.id.content_mainTextView);
    // Html.fromHtml turns the font tags into colored spans and each br into a line break, giving
    // three colored lines of guidance.
    mainTextView.setText(Html.fromHtml(
        "鼓励将<font color=#104883>可回收物</font>卖入废品回收系统，" +
            "或交投至两网融合服务点，或投放至可回收物收集容器；<br>" +
            "严禁将<font color=red>有害垃圾</font>投放到其他的生活垃圾收集容器；<br>" +
            "日常家庭生活垃圾要做到<font color=black>干</font>、<font color=#664035 size=20dp>湿</font>垃圾两分开。"));


    // The store page is fetched on a worker thread, so onCreate returns at once, and the version
    // check runs back on the main thread when the page arrives. Without a network there is no page
    // and no check.
    new Thread(new Runnable() {
      @Override
      public void run() {
        // The store page is requested with an empty POST body; the thread ends here if nothing
        // comes back, without touching the UI.
        final String sr = HttpClientUtil.sendPost("https://www.coolapk.com/apk/com.vellalin.branch","");
        if (sr == null) {
          return;
        }
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // The activity may have been closed while the page was on its way.
            if (isDestroyed()) {
              return;
            }

            // newvs comes from the page text through encode.sj with the title tags, encode.sr with
            // a space, and encode.sj again with the markers branch)- and -应用. It is then treated
            // as a dot-separated version string.
            String newvs=encode.sj(sr,"<title>","</title>");
            newvs=encode.sr(newvs," ","");
            newvs=encode.sj(newvs,"branch)-","-应用");

            try {
              // The versions are compared part by part between the dots, a longer number being the
              // larger, so "1.10" is newer than "1.9".
              String[] published = newvs.split("\\.");
              String[] installed =
                  getPackageManager().getPackageInfo(getPackageName(), 0).versionName.split("\\.");
              int comparison = 0;
              int shared = Math.min(published.length, installed.length);
              // Worked example: published 1.10 against installed 1.9. In part 0, 1 and 1 have
              // equal length and compareTo gives 0. In part 1, 10 has length 2 and 9 has length 1,
              // so comparison becomes 1 and the loop stops. Parts of equal length are compared as
              // strings, which for plain digits matches numeric order.
              for (int part = 0; comparison == 0 && part < shared; part++) {
                comparison = published[part].length() != installed[part].length()
                    ? published[part].length() - installed[part].length()
                    : published[part].compareTo(installed[part]);
              }
              // When all shared parts are equal, the longer version wins. For example, published
              // 1.2 against installed 1.2.1 gives 2 - 3 = -1, and no dialog is shown.
              if (comparison == 0) {
                comparison = published.length - installed.length;
              }
              // The result is positive only when the fetched version is newer than the installed
              // one, so a value of zero means the same version and no dialog is shown.
              if (comparison>0){
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle("提示");
                builder.setMessage("软件有更新，新版本是 V" + newvs);
                // The update button has UpdateDialogListener and there is no second button, so a
                // press opens the store page and otherwise the dialog is just dismissed.
                builder.setPositiveButton("更新",new UpdateDialogListener()).create().show();
              }
            } catch (PackageManager.NameNotFoundException e) {
            }
          }
        });
      }
    }).start();


    TextInputEditText input = (TextInputEditText) this.findViewById(R.id.text_iput);
    CardView card = (CardView) findViewById(R.id.contentmainCardView1);
    TextView text1 = (TextView) this.findViewById(R.id.text1);
    TextView text2 = (TextView) this.findViewById(R.id.text2);
    TextView text3 = (TextView) this.findViewById(R.id.text3);
    TextView text4=(TextView) findViewById(R.id.mainTextView4);
    TextView tit1 = (TextView) this.findViewById(R.id.tit1);
    TextView tit2 = (TextView) this.findViewById(R.id.tit2);
    TextView tit3 = (TextView) this.findViewById(R.id.tit3);
    LinearLayout lab1 = (LinearLayout) findViewById(R.id.lab1);
    LinearLayout lab2 = (LinearLayout) findViewById(R.id.lab2);
    ImageView imgTitle = (ImageView) findViewById(R.id.content_mainImageView1);

    ImageButton soso = (ImageButton) this.findViewById(R.id.soso);
    ImageView cardImg=(ImageView) findViewById(R.id.main_cardimg);
    CardView card1=(CardView) findViewById(R.id.main_card1);
    CardView card2=(CardView) findViewById(R.id.main_card2);
    CardView card3=(CardView) findViewById(R.id.main_card3);
    CardView card4=(CardView) findViewById(R.id.main_card4);
    LinearLayout card1Img=(LinearLayout) findViewById(R.id.main_card1_img);
    LinearLayout card2Img=(LinearLayout) findViewById(R.id.main_card2_img);
    LinearLayout card3Img=(LinearLayout) findViewById(R.id.main_card3_img);
    LinearLayout card4Img=(LinearLayout) findViewById(R.id.main_card4_img);
    // Each of the four category image boxes becomes a square one fifth of the display width; a
    // 1080 px wide display gives 216 by 216. The params are changed before the first layout pass,
    // so that pass already uses the new size.
    card1Img.getLayoutParams().width=getWindowManager().getDefaultDisplay().getWidth()/5;
    card1Img.getLayoutParams().height=getWindowManager().getDefaultDisplay().getWidth()/5;
    card2Img.getLayoutParams().width=getWindowManager().getDefaultDisplay().getWidth()/5;
    card2Img.getLayoutParams().height=getWindowManager().getDefaultDisplay().getWidth()/5;
    card3Img.getLayoutParams().width=getWindowManager().getDefaultDisplay().getWidth()/5;
    card3Img.getLayoutParams().height=getWindowManager().getDefaultDisplay().getWidth()/5;
    card4Img.getLayoutParams().width=getWindowManager().getDefaultDisplay().getWidth()/5;
    card4Img.getLayoutParams().height=getWindowManager().getDefaultDisplay().getWidth()/5;

    // All four listeners get the same view references, so whichever card was tapped last decides
    // what the detail card shows. card1 is hazardous, card2 recyclable, card3 wet and card4 dry
    // waste.
    card1.setOnClickListener(new HazardousCardListener(card,tit1,text1,tit2,text2,tit3,text3,cardImg,
    lab1,lab2,
    imgTitle,
    text4));
    card2.setOnClickListener(new RecyclableCardListener(card,tit1,text1,tit2,text2,tit3,text3,cardImg,lab1,lab2,imgTitle,text4));
    card3.setOnClickListener(new WetWasteCardListener(card,tit1,text1,tit2,text2,tit3,text3,cardImg,lab1,lab2,imgTitle,text4));
    card4.setOnClickListener(new DryWasteCardListener(card,tit1,text1,tit2,text2,tit3,text3,cardImg,lab1,lab2,imgTitle,text4));

    // BlankKeyListener returns false for every key, so no key event is consumed and the field
    // handles typing as usual.
    input.setOnKeyListener(new BlankKeyListener());
    soso.setColorFilter(ContextCompat.getColor(this, R.string.color));

    // The search button gets KeywordSearchClickListener, which filters some keywords and does both
    // network steps on worker threads.
    soso.setOnClickListener(new KeywordSearchClickListener(soso,input));
  }

  /**
   * This listener and the three sibling card listeners differ only in their texts, drawable and
   * color. A change to one category's wording has to be made here and in the matching branch of
   * showResult as well.
   */
  class RecyclableCardListener implements View.OnClickListener{
    /**
     * The listener keeps these views from onCreate and only writes to them on click.
     */
    private final CardView card;
    private final TextView tit1;
    private final TextView text1;
    private final TextView tit2;
    private final TextView text2;
    private final TextView tit3;
    private final TextView text3;
    private final ImageView cardImg;
    private final LinearLayout lab1;
    private final LinearLayout lab2;
    private final ImageView imgTitle;
    private final TextView text4;
    RecyclableCardListener(
        CardView card,
        TextView tit1,
        TextView text1,
        TextView tit2,
        TextView text2,
        TextView tit3,
        TextView text3,
        ImageView cardImg,
        LinearLayout lab1,
        LinearLayout lab2,
        ImageView imgTitle,
        TextView text4
        ){

      this.card=card;
      this.tit1=tit1;
      this.text1=text1;
      this.tit2=tit2;
      this.text2=text2;
      this.tit3=tit3;
      this.text3=text3;
      this.cardImg=cardImg;
      this.lab1=lab1;
      this.lab2=lab2;
      this.imgTitle=imgTitle;
      this.text4=text4;
    }

    @Override
    public void onClick(View v) {
      if (card.getVisibility() == View.GONE) {
            card.setVisibility(View.VISIBLE);
      }
      tit1.setText("可回收物");

      text1.setText("可回收物是指：\n适宜回收利用和资源化利用的，如：玻璃、金属、塑料、废纸、衣服");
      tit2.setText("可回收物主要包括");

      text2.setText("酱油瓶、玻璃杯、平板玻璃、易拉罐、饮料瓶、 洗发水瓶、塑料玩具、书本、报纸、广告单、 纸板箱、衣服、床上用品等");
      tit3.setText("可回收物投放要求");

      text3.setText("轻投轻放\n清洁干燥，避免污染\n废纸尽量平整\n立体包装物请清空内容物，清洁后压扁投放\n有尖锐边角的，应包裹后投放");
      cardImg.setImageResource(R.drawable.ico_2);
      tit1.setTextColor(Color.parseColor("#00457C"));
      tit2.setTextColor(Color.parseColor("#00457C"));
      tit3.setTextColor(Color.parseColor("#00457C"));
      lab1.setBackgroundColor(Color.parseColor("#00457C"));
      lab2.setBackgroundColor(Color.parseColor("#00457C"));
      imgTitle.setColorFilter(Color.parseColor("#00457C"));
      text4.setTextColor(Color.parseColor("#00457C"));

    }

    /**
     * Runs a shrinking circular reveal on layout, centered at (width, height), from radius down to
     * 0 over 1000 ms, and removes layout from decor at the end. The fields named width and height
     * hold the center x and y. The layout has to be attached when run is called, because a
     * circular reveal animates an attached view.
     */
    class RevealAnimationRunnable implements Runnable {

      private final LinearLayout layout;
      private final int width;
      private final int height;
      private final float radius;
      private final ViewGroup decor;

      RevealAnimationRunnable(LinearLayout layout,
                              int x,
                              int y,
                              float startRadius,
                              ViewGroup decor) {
        this.layout = layout;
        this.width = x;
        this.height = y;
        this.radius = startRadius;
        this.decor = decor;
      }

      @Override
      public void run() {
        Animator anim = ViewAnimationUtils.createCircularReveal(layout,
            width,
            height,
            radius,
            0);

        anim.setDuration(1000);
        anim.start();

        // The listener is attached after start, so it may miss onAnimationStart; that callback is
        // empty, and onAnimationEnd only comes after the 1000 ms run.
        anim.addListener(new RevealAnimatorListener(decor, layout));
      }

      class RevealAnimatorListener implements Animator.AnimatorListener{
        private final ViewGroup decor;
        private final LinearLayout layout;
        RevealAnimatorListener(ViewGroup decor,LinearLayout layout){
          this.decor=decor;
          this.layout=layout;
        }
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          // Removing the finished overlay from decor leaves the views below it visible again.
          decor.removeView(layout);
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
      }
    }
  }


  /**
   * Same pattern as RecyclableCardListener, with the hazardous texts, ico_1 and #D73723, matching
   * the hazardous branch of showResult.
   */
  class  HazardousCardListener implements View.OnClickListener{

    private final CardView card;
    private final TextView tit1;
    private final TextView text1;
    private final TextView tit2;
    private final TextView text2;
    private final TextView tit3;
    private final TextView text3;
    private final ImageView cardImg;
    private final LinearLayout lab1;
    private final LinearLayout lab2;
    private final ImageView imgTitle;
    private final TextView text4;

    HazardousCardListener(
        CardView card,
        TextView tit1,
        TextView text1,
        TextView tit2,
        TextView text2,
        TextView tit3,
        TextView text3,
        ImageView cardImg,
        LinearLayout lab1,
        LinearLayout lab2,
        ImageView imgTitle,
        TextView text4
    ){

      this.card=card;
      this.tit1=tit1;
      this.text1=text1;
      this.tit2=tit2;
      this.text2=text2;
      this.tit3=tit3;
      this.text3=text3;
      this.cardImg=cardImg;
      this.lab1=lab1;
      this.lab2=lab2;
      this.imgTitle=imgTitle;
      this.text4=text4;
    }
    @Override
    public void onClick(View v) {
      // The card is shown before its content is written, so its contents change while it is
      // already on screen.
      if (card.getVisibility() == View.GONE) {
        card.setVisibility(View.VISIBLE);
      }
      tit1.setText("有害垃圾");

      text1.setText("有害垃圾是指：\n对人体健康或者自然环境造成直接或潜在危害的废弃物");
      tit2.setText("有害垃圾主要包括");

      text2.setText("废电池、油漆桶、荧光灯管、废药品及其包装物等");
      tit3.setText("有害垃圾投放要求");

      text3.setText("投放时请注意轻放\n易破损的请连带包装或包裹后轻放\n如易挥发，请密封后投放");
      cardImg.setImageResource(R.drawable.ico_1);
      tit1.setTextColor(Color.parseColor("#D73723"));
      tit2.setTextColor(Color.parseColor("#D73723"));
      tit3.setTextColor(Color.parseColor("#D73723"));
      lab1.setBackgroundColor(Color.parseColor("#D73723"));
      lab2.setBackgroundColor(Color.parseColor("#D73723"));
      imgTitle.setColorFilter(Color.parseColor("#D73723"));
      text4.setTextColor(Color.parseColor("#D73723"));
    }
  }

  /**
   * Same pattern, with the wet waste texts, ico_3 and #653F34.
   */
  class WetWasteCardListener implements View.OnClickListener{

    private final CardView card;
    private final TextView tit1;
    private final TextView text1;
    private final TextView tit2;
    private final TextView text2;
    private final TextView tit3;
    private final TextView text3;
    private final ImageView cardImg;
    private final LinearLayout lab1;
    private final LinearLayout lab2;
    private final ImageView imgTitle;
    private final TextView text4;

    WetWasteCardListener(
        CardView card,
        TextView tit1,
        TextView text1,
        TextView tit2,
        TextView text2,
        TextView tit3,
        TextView text3,
        ImageView cardImg,
        LinearLayout lab1,
        LinearLayout lab2,
        ImageView imgTitle,
        TextView text4
    ){

      this.card=card;
      this.tit1=tit1;
      this.text1=text1;
      this.tit2=tit2;
      this.text2=text2;
      this.tit3=tit3;
      this.text3=text3;
      this.cardImg=cardImg;
      this.lab1=lab1;
      this.lab2=lab2;
      this.imgTitle=imgTitle;
      this.text4=text4;
    }
    @Override
    public void onClick(View v) {
      if (card.getVisibility() == View.GONE) {
        card.setVisibility(View.VISIBLE);
      }
      tit1.setText("湿垃圾");

      text1.setText("湿垃圾是指：\n日常生活垃圾产生的容易腐烂的生物质废弃物");
      tit2.setText("湿垃圾主要包括");

      text2.setText("剩菜剩饭、瓜皮果核、花卉绿植、过期食品等");
      tit3.setText("湿垃圾投放要求");

      text3.setText("纯流质的食物垃圾，如牛奶等，应直接倒进下水口" +
          "\n有包装物的湿垃圾应将包装物去除后分类投放，" +
          "包装物请投放到对应的可回收物或干垃圾容器");
      cardImg.setImageResource(R.drawable.ico_3);
      tit1.setTextColor(Color.parseColor("#653F34"));
      tit2.setTextColor(Color.parseColor("#653F34"));
      tit3.setTextColor(Color.parseColor("#653F34"));
      lab1.setBackgroundColor(Color.parseColor("#653F34"));
      lab2.setBackgroundColor(Color.parseColor("#653F34"));
      imgTitle.setColorFilter(Color.parseColor("#653F34"));
      text4.setTextColor(Color.parseColor("#653F34"));
    }
  }

  /**
   * Its onClick writes the same wet waste texts, drawable and color as WetWasteCardListener, so
   * the two give identical results on click.
   */
  class WetWasteInfoListener implements View.OnClickListener{

    private final CardView card;
    private final TextView tit1;
    private final TextView text1;
    private final TextView tit2;
    private final TextView text2;
    private final TextView tit3;
    private final TextView text3;
    private final ImageView cardImg;
    private final LinearLayout lab1;
    private final LinearLayout lab2;
    private final ImageView imgTitle;
    private final TextView text4;

    WetWasteInfoListener(
        CardView card,
        TextView tit1,
        TextView text1,
        TextView tit2,
        TextView text2,
        TextView tit3,
        TextView text3,
        ImageView cardImg,
        LinearLayout lab1,
        LinearLayout lab2,
        ImageView imgTitle,
        TextView text4
    ){

      this.card=card;
      this.tit1=tit1;
      this.text1=text1;
      this.tit2=tit2;
      this.text2=text2;
      this.tit3=tit3;
      this.text3=text3;
      this.cardImg=cardImg;
      this.lab1=lab1;
      this.lab2=lab2;
      this.imgTitle=imgTitle;
      this.text4=text4;
    }
    @Override
    public void onClick(View v) {
      if (card.getVisibility() == View.GONE) {
        card.setVisibility(View.VISIBLE);
      }
      tit1.setText("湿垃圾");

      text1.setText("湿垃圾是指：\n日常生活垃圾产生的容易腐烂的生物质废弃物");
      tit2.setText("湿垃圾主要包括");

      text2.setText("剩菜剩饭、瓜皮果核、花卉绿植、过期食品等");
      tit3.setText("湿垃圾投放要求");

      text3.setText("纯流质的食物垃圾，如牛奶等，应直接倒进下水口" +
          "\n有包装物的湿垃圾应将包装物去除后分类投放，" +
          "包装物请投放到对应的可回收物或干垃圾容器");
      cardImg.setImageResource(R.drawable.ico_3);
      tit1.setTextColor(Color.parseColor("#653F34"));
      tit2.setTextColor(Color.parseColor("#653F34"));
      tit3.setTextColor(Color.parseColor("#653F34"));
      lab1.setBackgroundColor(Color.parseColor("#653F34"));
      lab2.setBackgroundColor(Color.parseColor("#653F34"));
      imgTitle.setColorFilter(Color.parseColor("#653F34"));
      text4.setTextColor(Color.parseColor("#653F34"));
    }
  }

  /**
   * Same pattern, with the dry waste texts, ico_4 and #2A2925.
   */
  class DryWasteCardListener implements View.OnClickListener{
    private final CardView card;
    private final TextView tit1;
    private final TextView text1;
    private final TextView tit2;
    private final TextView text2;
    private final TextView tit3;
    private final TextView text3;
    private final ImageView cardImg;
    private final LinearLayout lab1;
    private final LinearLayout lab2;
    private final ImageView imgTitle;
    private final TextView text4;

    DryWasteCardListener(
        CardView card,
        TextView tit1,
        TextView text1,
        TextView tit2,
        TextView text2,
        TextView tit3,
        TextView text3,
        ImageView cardImg,
        LinearLayout lab1,
        LinearLayout lab2,
        ImageView imgTitle,
        TextView text4
    ){

      this.card=card;
      this.tit1=tit1;
      this.text1=text1;
      this.tit2=tit2;
      this.text2=text2;
      this.tit3=tit3;
      this.text3=text3;
      this.cardImg=cardImg;
      this.lab1=lab1;
      this.lab2=lab2;
      this.imgTitle=imgTitle;
      this.text4=text4;
    }
    @Override
    public void onClick(View v) {
      if (card.getVisibility() == View.GONE) {
        card.setVisibility(View.VISIBLE);
      }
      tit1.setText("干垃圾");

      text1.setText("干垃圾是指：\n除有害垃圾、可回收物、 湿垃圾以外的其他生活废弃物");
      tit2.setText("干垃圾主要包括");

      text2.setText("餐盒、餐巾纸、湿纸巾、卫生间用纸、塑料袋、" +
          " 食品包装袋、污染严重的纸、烟蒂、纸尿裤、" +
          " 一次性杯子、大骨头、贝壳、花盆、陶瓷等");
      tit3.setText("干垃圾投放要求");
      text3.setText("尽量沥干水分\n难以辨识类别的生活垃圾投入干垃圾容器内");
      cardImg.setImageResource(R.drawable.ico_4);
      tit1.setTextColor(Color.parseColor("#2A2925"));
      tit2.setTextColor(Color.parseColor("#2A2925"));
      tit3.setTextColor(Color.parseColor("#2A2925"));
      lab1.setBackgroundColor(Color.parseColor("#2A2925"));
      lab2.setBackgroundColor(Color.parseColor("#2A2925"));
      imgTitle.setColorFilter(Color.parseColor("#2A2925"));
      text4.setTextColor(Color.parseColor("#2A2925"));
    }
  }

  /**
   * Returning false marks every key event as not consumed, so the field's own handling, including
   * keyboard actions, still happens.
   */
  class BlankKeyListener implements View.OnKeyListener {
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
      return false;
    }
  }

  /**
   * Behaves the same as BlankKeyListener: no key is consumed.
   */
  class PassKeyListener implements View.OnKeyListener {
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
      return false;
    }
  }

  /**
   * First step of a search. It reads the keyword, answers a few fixed keywords with a toast, and
   * posts the rest to the keyword handler on a worker thread. On the main thread it then turns the
   * reply into a dialog list whose choice goes to SearchItemListener.
   */
  class KeywordSearchClickListener implements View.OnClickListener{
    /**
     * activity is the enclosing MainActivity; the inner runnables use it as the Context for toasts
     * and dialogs and to call runOnUiThread.
     */
    private final MainActivity activity=MainActivity.this;
    private final ImageButton soso;
    private final TextInputEditText input;
    KeywordSearchClickListener(ImageButton soso,TextInputEditText input){

      this.soso=soso;
      this.input=input;
    }
    @Override
    public void onClick(View v) {
      encode.endkey(activity,soso);
      String keyword = input.getText().toString();
      // Three groups of fixed terms are checked in order. A match in any group shows that group's
      // toast and returns before any request is sent.
      if (encode.ifbh(keyword, "华为")
          || encode.ifbh(keyword, "小米手机")
          || encode.ifbh(keyword, "VIVO")
          || encode.ifbh(keyword, "OPPO")
          || encode.ifbh(keyword, "魅族")
          || encode.ifbh(keyword, "美的")
          || encode.ifbh(keyword, "哈弗")
          || encode.ifbh(keyword, "红米")
          || encode.ifbh(keyword, "荣耀")
          || encode.ifbh(keyword, "一加")
          || encode.ifbh(keyword, "IQOO")) {
        Toast.makeText(activity, "买买买", Toast.LENGTH_SHORT).show();
        return;
      }
      if (encode.ifbh(keyword, "川普")
          || encode.ifbh(keyword, "特朗普")) {
        Toast.makeText(activity, "可能是垃圾中的垃圾", Toast.LENGTH_SHORT).show();
        return;
      }
      if (encode.ifbh(keyword, "酷安")
          || encode.ifbh(keyword, "酷安小编")) {
        Toast.makeText(activity, "PY！交易！冲冲冲！！！", Toast.LENGTH_SHORT).show();
        return;
      }
      final String murl = "http://trash.lhsr.cn/sites/feiguan/trashTypes_3/Handler/Handler.ashx";
      // The keyword goes through encode.stobm before it is appended to the form body. No empty
      // check is made here, so an empty field is still sent and the reply decides what appears.
      final String param = "a=GET_KEYWORDS&kw=" + encode.stobm(keyword);

      // The request runs on a worker thread, so the UI goes on while the server responds, and the
      // answer is handled back on the main thread.
      new Thread(new Runnable() {
        @Override
        public void run() {
          final String sr = HttpClientUtil.sendPost(murl, param);
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              System.out.println(sr);
              // isDestroyed guards the toast and dialog below, because the activity may have
              // closed while the request was running.
              if (sr == "" || sr == null || activity.isDestroyed()) {
                return;
              }
              // A null kw_list in the reply means there is nothing to offer, and that is reported
              // as a toast instead of an empty dialog.
              if (encode.ifbh(sr, "kw_list\":null")) {

                Toast.makeText(activity, "未知垃圾，换个关键词试试", Toast.LENGTH_SHORT).show();
                return;
              }
              // The dialog items are built from the reply with string helpers rather than a JSON
              // parser: encode.sj with the kw_list\":[ and ] markers, encode.sr with the double
              // quote, and encode.sl with a comma.
              String ss = encode.sj(sr, "kw_list\":[", "]");
              ss = encode.sr(ss, "\"", "");
              // This uses the framework android.app.AlertDialog, not the support one used
              // elsewhere. setItems gives a plain tap list that closes on a tap.
              final android.app.AlertDialog.Builder listDialog =
                  new android.app.AlertDialog.Builder(activity);
              listDialog.setTitle("选项");
              final String[] items = encode.sl(ss, ",");
              // The array is handed to the listener so that the tapped index can be turned back
              // into its text.
              listDialog.setItems(items, new SearchItemListener(input,items));

              listDialog.create().show();
            }
          });
        }
      }).start();
    }
    /**
     * Second step of a search. It fetches the result page for the chosen keyword by GET on a
     * worker thread and hands the extracted fragment to showResult on the main thread.
     */
    class SearchItemListener implements DialogInterface.OnClickListener{
      private final TextInputEditText input;
      private final String[] items;

      SearchItemListener(TextInputEditText input,String[] items){
        this.input=input;
        this.items=items;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
        // The input field is set to the chosen item before the query, because showResult reads the
        // field to build its headings.
        input.setText(items[which]);
        // This is a different endpoint from the keyword handler: a result page queried by GET with
        // kw alone.
        final String murl = "http://trash.lhsr.cn/sites/feiguan/trashTypes_3/TrashQuery.aspx";
        final String param = "kw=" + encode.stobm(items[which]);

        // The page is fetched on a worker thread, and the result is shown back on the main thread.
        new Thread(new Runnable() {
          @Override
          public void run() {
            String sr = HttpClientUtil.sendGet(murl, param);
            // Without a network there is no page, and the screen is left as it was.
            if (sr == null) {
              return;
            }
            // Only the text between these two markers reaches showResult, which then tests it for a
            // quoted category name such as '可回收'.
            final String result = encode.sj(sr, "ResultModelShow_2('", "wx.config");
            activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                // If the page layout changes so that no marker matches, no branch in showResult fires
                // and the screen is left as it was.
                if (result == null || activity.isDestroyed()) {
                  return;
                }
                // showResult must run on the activity because it looks up every view again with
                // findViewById rather than using the references held by this listener.
                showResult(result);
              }
            });
          }
        }).start();


      }
    }
  }
  /**
   * Sends an ACTION_VIEW intent for the store page, so the download is left to whichever app
   * handles that link. The dialog closes with the button press.
   */
  class UpdateDialogListener implements DialogInterface.OnClickListener {
    private final MainActivity activity=MainActivity.this;
    @Override
    public void onClick(DialogInterface dialog, int which) {
      Intent i = new Intent();
      Uri u = Uri.parse("https://www.coolapk.com/apk/com.vellalin.branch");
      i.setAction(Intent.ACTION_VIEW);
      i.setData(u);
      activity.startActivity(i);
    }
  }

  /**
   * Runs the same two-step search as KeywordSearchClickListener, but makes both HttpClientUtil
   * calls in the calling thread instead of starting a worker thread, and applies none of the
   * keyword toasts.
   */
  class SearchClickListener implements View.OnClickListener {
    private final MainActivity activity=MainActivity.this;
    private final ImageButton soso;
    private final TextInputEditText input;
    SearchClickListener(ImageButton soso,TextInputEditText input){

      this.soso=soso;
      this.input=input;
    }

    /**
     * This class mirrors KeywordSearchClickListener.SearchItemListener. It fills the input,
     * queries the result page and passes the extracted fragment to showResult.
     */
    class SearchItemListener implements DialogInterface.OnClickListener {
      private final String[] items;
      private final TextInputEditText input;
      SearchItemListener(TextInputEditText input,String[] items){
        this.input=input;
        this.items=items;
      }
      @Override
      public void onClick(DialogInterface dialog, int which) {
        input.setText(items[which]);
        String murl = "http://trash.lhsr.cn/sites/feiguan/trashTypes_3/TrashQuery.aspx";
        String param = new StringBuffer().append("kw=")
            .append(encode.stobm(items[which]))
            .toString();

        // The GET runs directly in onClick, and the encode.sj result goes to showResult right away
        // with no null or isDestroyed check.
        String sr = HttpClientUtil.sendGet(murl, param);
        sr = encode.sj(sr, "ResultModelShow_2('", "wx.config");
        showResult(sr);


      }
    }

    @Override
    public void onClick(View v) {
      encode.endkey(activity,soso);
      String keyword = input.getText().toString();
      System.out.println(keyword);
      if (keyword == "" || keyword == null) {
        return;
      }

      String murl = "http://trash.lhsr.cn/sites/feiguan/trashTypes_3/Handler/Handler.ashx";
      String param = new StringBuffer().append("a=GET_KEYWORDS")
          .append("&kw=")
          .append(encode.stobm(keyword))
          .toString();

      // The keyword POST happens directly in onClick. With the thread policy from onCreate,
      // network use on the main thread is logged.
      String sr = HttpClientUtil.sendPost(murl, param);
      System.out.println(sr);
      if (sr == "" || sr == null) {
        return;
      }
      if (encode.ifbh(sr, "kw_list\":null")) {

        Toast.makeText(activity, "未知垃圾，换个关键词试试", Toast.LENGTH_SHORT).show();
        return;
      }
      String ss = encode.sj(sr, "kw_list\":[", "]");
      ss = encode.sr(ss, "\"", "");
      final android.app.AlertDialog.Builder listDialog =
          new android.app.AlertDialog.Builder(activity);
      listDialog.setTitle("选项");
      // The items come from the same encode.sj, encode.sr and encode.sl steps as in
      // KeywordSearchClickListener, so both listeners produce the same list for the same reply.
      final String[] items = encode.sl(ss, ",");
      listDialog.setItems(items, new SearchItemListener(input,items));

      listDialog.create().show();
    }
  }
    //创建菜单

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main, menu);
    // Returning true makes the menu inflated from R.menu.main appear.
    return true;
  }

  //菜单栏的点击事件

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
    int id = item.getItemId();

    // Each item has its own if. Only action_about returns early; the other items fall through to
    // super.onOptionsItemSelected, whose result is returned.
    if (id == R.id.action_about) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("友情提示");
      builder.setMessage("1、请输入垃圾正确的中文名称(包含材质)，如:玻璃瓶、一次性塑料杯、陶瓷碗等。\n"
          + "\n"
          + "2、生活垃圾分类的具体分类标准，是根据经济社会发展水平、生活垃圾特性和处置利用方式予以细化调整的。\n"
          + "\n"
          + "3、本查询系统仅供参考，具体分类要求以属地专业管理部门为准。");
      builder.setPositiveButton("确定", null).show();
      return true;

    }
    if (id==R.id.qq_add) {
      try {
        // Opens a chat link through ACTION_VIEW. If no installed app accepts that scheme,
        // startActivity throws, and the catch prints the trace and shows a long toast instead.
        startActivity(new Intent(Intent.ACTION_VIEW
            , Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789")));
      }catch (Exception e) {
          e.printStackTrace();
          Toast.makeText(this,"请检查是否安装QQ",Toast.LENGTH_LONG).show();
      }
  }
      // Shows the about text in a one-button dialog, then falls through to the superclass call
      // like the other items.
      if (id == R.id.meun_about_us) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("关于");
        builder.setMessage("本软件仅用于技术交流，并非用来赢利\n"
            + "信息截取自网页源(上海市绿化和市容管理局&上海发布 合作提供查询平台)，本人仅作数据整理\n"
            + "如有侵权，点击菜单中联系我即刻删除下架处理");
        builder.setPositiveButton("确定", null).show();

    }

    // Opens the lookup site's query page in whichever app views such links.
    if (id == R.id.meun_link) {
      Intent i = new Intent();
      Uri url = Uri.parse("http://trash.lhsr.cn/sites/feiguan/trashTypes_3/TrashQuery.aspx");
      i.setAction(Intent.ACTION_VIEW);
      i.setData(url);
      startActivity(i);

    }
    return super.onOptionsItemSelected(item);
  }
}
