/*
 * Turns chat messages into rows of a RecyclerView list: each DisplayMsgBean picks one of three row
 * kinds by its MsgType, and the matching holder is filled from the message's fields. Text and
 * user-enter rows are each built as one SpannableString: bracketed placeholders for level, noble
 * medal, role mark and club badge are appended, then covered by image spans at computed offsets,
 * and coloured nickname, content and suffix runs follow. addMessage keeps the list bounded, at 50
 * by dropping the oldest entry when limited is on and otherwise at 100. Before each add it drops a
 * trailing user-enter entry, so at most one such notice sits at the end. Icons are decoded from
 * drawable resources, remote pictures come from a shared picture cache, and club badges are drawn
 * on the fly into a bitmap.
 */
package tv.garvoza.play.view.chat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.yzb.msg.bo.TextMessage.TextMessageRequest;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tv.garvoza.base.bean.MemberBean;
import com.yixia.base.recycler.OnItemClickListener;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.DisplayMsgBean;
import tv.garvoza.play.panel.MsgPicCache;
import tv.garvoza.play.text.CenteredImageSpan;
import tv.garvoza.play.util.ImageUrlUtils;

public class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private Context context;
  /**
   * Backing list for every row; positions passed to the notify calls are indices into it. As a
   * LinkedList, each get(index) walks the list.
   */
  private List<DisplayMsgBean> messages;
  /**
   * Selects the 50-entry cap in addMessage and is the only case in which refresh actually notifies
   * the list.
   */
  private boolean limited;
  /**
   * When true, buildCommentSpan skips the @-mention highlight entirely.
   */
  private boolean atHidden;

  private MsgPicCache emoticonProvider;//表情图片缓存
  private boolean dimmed;//是否淡化显示

  /**
   * Set by either listener setter and used by the holders' click handlers to turn a clicked item
   * view back into an adapter position.
   */
  private RecyclerView recyclerView;
  protected OnItemClickListener itemClickListener;
  protected OnItemClickListener itemLongClickListener;

  /**
   * The list starts empty, and the picture cache is fetched once here for the suffix and extra
   * pictures in comment rows.
   */
  public ChatMessageAdapter(Context context, boolean dimmed, boolean atHidden) {
    this.context = context;
    this.dimmed = dimmed;
    this.atHidden = atHidden;
    messages = new LinkedList<>();
    emoticonProvider = MsgPicCache.getInstance(context);
  }

  @Override
  public int getItemViewType(int position) {
    // An out-of-range position yields null from getItem, and such a position is reported as a TEXT
    // row rather than failing.
    DisplayMsgBean entity = getItem(position);
    return entity == null ? DisplayMsgBean.MsgType.TEXT.ordinal() : entity.getMsgType().ordinal();
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // View types are the MsgType ordinals produced by getItemViewType, so each branch here must
    // match one returned there.
    if (viewType == DisplayMsgBean.MsgType.TEXT.ordinal()) {
      return new TextHolder(View.inflate(parent.getContext(), R.layout.item_msg_text, null));
    } else if (viewType == DisplayMsgBean.MsgType.RED_ENVELOPE.ordinal()) {
      return new RedEnvelopeHolder(View.inflate(parent.getContext(), R.layout.view_msg_red, null));
    } else if (viewType == DisplayMsgBean.MsgType.USER_ENTER.ordinal()) {
      return new UserEnterHolder(View.inflate(parent.getContext(), R.layout.item_msg_userenter, null));
    }
    return null;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Both the type and the holder class are checked, so a recycled holder of another kind is left
    // unbound instead of throwing on the cast.
    if (getItemViewType(position) == DisplayMsgBean.MsgType.TEXT.ordinal() && holder instanceof TextHolder) {
      bindTextHolder((TextHolder) holder, position);
    } else if (getItemViewType(position) == DisplayMsgBean.MsgType.RED_ENVELOPE.ordinal() && holder instanceof RedEnvelopeHolder) {
      bindRedEnvelopeHolder((RedEnvelopeHolder) holder, position);
    } else if (getItemViewType(position) == DisplayMsgBean.MsgType.USER_ENTER.ordinal() && holder instanceof UserEnterHolder) {
      bindUserEnterHolder((UserEnterHolder) holder, position);
    }
  }

  @Override
  public int getItemCount() {
    return messages.size();
  }

  public DisplayMsgBean getItem(int positon) {
    // Returns null instead of throwing for negative or too-large positions; callers such as the
    // bind methods check for that.
    return positon < messages.size() && positon >= 0 ? messages.get(positon) : null;
  }

  public synchronized boolean addMessage(DisplayMsgBean msg) {
    // Runs before the append, so a user-enter notice at the tail is replaced by whatever comes
    // next and never builds up.
    removeLastUserEnter();
    messages.add(msg);
    // The new row is announced before any trimming, so the removal notification below refers to
    // positions in the already grown list.
    notifyItemInserted(messages.size() - 1);

    if (limited) {
      // 超过50个时移除最早的一条
      if (messages.size() > 50) {
        messages.remove(0);
        notifyItemRemoved(0);
      }
    } else {
      //保留前100个，清理后面的
      if (messages.size() > 100) {
        messages.remove(100);
        notifyItemRemoved(100);
      }
    }
    return true;
  }

  public void setDimmed(boolean dimmed) {
    // Only a real change triggers refresh, and refresh notifies only while limited is on;
    // otherwise the new value is picked up the next time rows are bound.
    if (this.dimmed != dimmed) {
      this.dimmed = dimmed;
      refresh();
    }
  }

  public void setLimited(boolean limited) {
    this.limited = limited;
  }

  public boolean isLimited() {
    return limited;
  }

  /**
   * Both setters store the RecyclerView, so whichever listener is set, the click handlers have a
   * view to resolve positions against.
   */
  public void setItemClickListener(RecyclerView recyclerView, OnItemClickListener itemClickListener) {
    this.recyclerView = recyclerView;
    this.itemClickListener = itemClickListener;
  }

  public void setItemLongClickListener(RecyclerView recyclerView, OnItemClickListener itemClickListener) {
    this.recyclerView = recyclerView;
    this.itemLongClickListener = itemClickListener;
  }

  public void refresh() {
    // Full rebinding happens only in limited mode, where the list is at most about 50 rows.
    if (limited) {
      notifyDataSetChanged();
    }
  }

  /***
   * 添加消息前，移除末尾的MsgType.USER_ENTER类型的消息
   */
  private void removeLastUserEnter() {
    // getItemCount is the list size, so this looks at the last entry. After the removal
    // getItemCount already equals the old last index, which is why it is passed to
    // notifyItemRemoved.
    if (messages.size() > 0 && messages.get(getItemCount() - 1).getMsgType() == DisplayMsgBean.MsgType.USER_ENTER) {
      messages.remove(getItemCount() - 1);
      notifyItemRemoved(getItemCount());
    }
  }

  private void bindTextHolder(TextHolder holder, int position) {
    DisplayMsgBean entity = getItem(position);
    if (entity == null || entity.getMsgType() != DisplayMsgBean.MsgType.TEXT) {
      return;
    }
    TextMessageRequest msg = entity.getCommentMsg();

    if (msg != null) {
      // Maps the message flags to the mark icon kind: control flag 1 gives 1 (manager icon),
      // otherwise ytypevt 1 or 2 gives 2 or 3 (both the V icon), and anything else gives 0 (no
      // icon).
      int markType = msg.getIscontrol() == 1 ? 1 : (msg.getYtypevt() == 1 ? 2 : (msg.getYtypevt() == 2 ? 3 : 0));
      // Can return null when building fails, in which case the row shows no text.
      SpannableString text = buildCommentSpan(msg, markType);
      holder.textView.setText(text);
      // Noble level 6 and up gets a fixed drawable background; all other comments get a rounded
      // bubble at 20 percent opacity.
      if (msg.getNobleLevel() >= 6) {
        holder.textView.setBackgroundResource(R.drawable.bg_nobel_comment);
      } else {
        holder.textView.setBackgroundDrawable(createBubbleBackground("", .2f));//设置背景色
      }
    }
  }

  private void bindRedEnvelopeHolder(RedEnvelopeHolder holder, int position) {
    DisplayMsgBean entity = getItem(position);
    if (entity == null || entity.getMsgType() != DisplayMsgBean.MsgType.RED_ENVELOPE) {
      return;
    }
    // Only the sender's nickname from the red-envelope payload is shown in this row.
    holder.textView.setText(entity.getRedEnvelopMessage().getData().getNickname());
  }

  private void bindUserEnterHolder(UserEnterHolder holder, int position) {
    DisplayMsgBean entity = getItem(position);
    if (entity != null && entity.getMsgType() == DisplayMsgBean.MsgType.USER_ENTER) {
      TextMessageRequest msg = entity.getCommentMsg();
      if (msg != null) {
        int level = msg.getLevel();
        int clubLevel = msg.getGroupLevel();
        String clubName = msg.getGroupName();

        // Builds the text as "[level] ", "[mark] ", "[clubLevel] " and then the nickname, each
        // placeholder only when its condition holds, and records each length so span offsets can
        // be summed below.
        StringBuilder builder = new StringBuilder();
        // 艺人等级
        int level_length = 0;
        if (level > 0) {
          builder.append("[level] ");
          level_length = "[level] ".length();
        }

        int markType = msg.getIscontrol() == 1 ? 1 : (msg.getYtypevt() == 1 ? 2 : (msg.getYtypevt() == 2 ? 3 : 0));// type :0:普通、1:管理、2/3:官V
        int mark_length = 0;
        if (markType > 0) {
          builder.append("[mark] ");
          mark_length = "[mark] ".length();
        }

        // 俱乐部等级
        int clubLevel_length = 0;
        if (TextUtils.isEmpty(clubName) || clubLevel <= 0) {
        } else {
          builder.append("");
          builder.append("[clubLevel] ");
          clubLevel_length = "[clubLevel] ".length();
        }

        // 昵称
        String nickName = "";
        if (!TextUtils.isEmpty(msg.getNickname())) {
          nickName = msg.getNickname();
        }
        nickName = String.format("", nickName);
        builder.append(nickName);
        int nickName_length = nickName.length();//用户昵称

        SpannableString span = new SpannableString(builder.toString());

        // 昵称颜色
        if (!TextUtils.isEmpty(msg.getNickname())) {
          // The colour run starts after all present placeholders, since the nickname was appended
          // last.
          span.setSpan(new ForegroundColorSpan(parseColorOrDefault("")), level_length + clubLevel_length + mark_length, level_length + clubLevel_length + nickName_length + mark_length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 俱乐部信息
        if (TextUtils.isEmpty(clubName) || clubLevel <= 0) {
        } else {
          // Example: level and mark both present gives level_length 8 and mark_length 7, so the
          // badge covers characters 15 to 25, the text "[clubLevel]" without its space.
          span.setSpan(new CenteredImageSpan(context, createGroupBadge(clubLevel, clubName)), level_length + mark_length, level_length + clubLevel_length + mark_length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 主播管理&大V图标
        if (markType > 0) {
          // Covers the "[mark]" characters, which directly follow the level placeholder when one
          // is present.
          span.setSpan(new CenteredImageSpan(context, loadMarkIcon(markType)), level_length, level_length + mark_length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // 等级图标
        if (level > 0) {
          // Level icons are baseline-aligned, unlike the centred mark and club badge icons.
          span.setSpan(new CenteredImageSpan(context, loadLevelIcon(level), DynamicDrawableSpan.ALIGN_BASELINE), 0, level_length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Hides the row when nothing at all was appended, so an empty notice takes no space.
        if (TextUtils.isEmpty(span)) {
          holder.textView.setVisibility(View.GONE);
        } else {
          holder.textView.setVisibility(View.VISIBLE);
          holder.textView.setText(span);
        }
        // The dimmed flag only changes the bubble opacity here: 0.8 gives alpha 204, 0.2 gives
        // alpha 51.
        if (!dimmed) {
          holder.textView.setBackgroundDrawable(createBubbleBackground("", 0.8f));
        } else {//淡化显示
          holder.textView.setBackgroundDrawable(createBubbleBackground("", 0.2f));
        }
      }
    }
  }

  /**
   * Every part is optional; the returned text concatenates level, medal, mark, club, nickname,
   * content, suffix and extra-picture slots, and each span offset is the sum of the lengths of the
   * slots before it.
   */
  private SpannableString buildCommentSpan(TextMessageRequest comment, int markType) {
    SpannableString string = null;
    try {
      int level = comment.getLevel();
      int clubLevel = comment.getGroupLevel();
      String clubName = comment.getGroupName();

      String nickname = comment.getNickname();
      String nickname_color = comment.getPreffixColor();

      String messageContent = comment.getContent();
      String messageContent_color = comment.getMessageColor();
      String suffix = comment.getSuffix();
      String suffix_color = comment.getSufifxColor();

      // For noble level 5 and above the colour sent with the message is ignored and a fixed value
      // is used instead.
      if (comment.getNobleLevel() >= 5) {
        nickname_color = "";
      }

      String extPic = comment.getExtPic();

      StringBuilder builder = new StringBuilder();
      // 艺人等级
      int level_length = 0;
      // The level slot is appended before the medal slot, while the spans below place the medal at
      // 0 and the level after it. The two agree only because "[level] " and "[medal] " are both 8
      // characters, so both placeholders must keep equal lengths.
      if (level > 0) {
        builder.append("[level] ");
        level_length = "[level] ".length();
      }

      int noble_length = 0;
      if (comment.getNobleLevel() > 0) {
        builder.append("[medal] ");
        noble_length = "[medal] ".length();
      }

      // type :0:普通、1:管理、2/3:官V
      int mark_length = 0;
      if (markType > 0) {
        builder.append("[mark] ");
        mark_length = "[mark] ".length();
      }

      // 俱乐部等级
      int clubLevel_length = 0;
      if (TextUtils.isEmpty(clubName) || clubLevel <= 0) {
      } else {
        builder.append("");
        builder.append("[clubLevel] ");
        clubLevel_length = "[clubLevel] ".length();
      }

      // 昵称
      int nickName_length = 0;
      if (!TextUtils.isEmpty(nickname)) {
        // Messages of type 300 get no separating space after the nickname; all others get one, and
        // it is counted in nickName_length so the content span starts after it.
        nickname += comment.getType() == 300 ? "" : " ";
        builder.append(nickname);
        nickName_length = nickname.length();//用户昵称
      }

      // 留言内容
      int messageContent_length = 0;
      if (!TextUtils.isEmpty(messageContent)) {
        builder.append(messageContent);
        messageContent_length = messageContent.length();
      }

      // 后缀，后缀图片
      int suffix_patc_length = 0;
      if (!TextUtils.isEmpty(suffix)) {
        // A suffix that is an image URL becomes a placeholder for a picture span; any other suffix
        // is inserted as plain text and later coloured.
        if (ImageUrlUtils.isImageUrl(suffix)) {
          builder.append("[suffixPic] ");
          suffix_patc_length = "[suffixPic] ".length();
        } else {
          // 后缀文字
          builder.append(suffix);
          suffix_patc_length = suffix.length();
        }
      }

      // 扩展图片
      int extPic_length = 0;
      if (!TextUtils.isEmpty(extPic) && ImageUrlUtils.isImageUrl(extPic)) {
        builder.append("[extPic] ");
        extPic_length = "[extPic] ".length();
      }

      string = new SpannableString(builder.toString());

      // 昵称颜色
      if (!TextUtils.isEmpty(nickname_color) && nickName_length > 0) {
        string.setSpan(new ForegroundColorSpan(parseColorOrDefault(nickname_color)), level_length + mark_length + clubLevel_length + noble_length, level_length + mark_length + clubLevel_length + nickName_length + noble_length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      // 留言内容颜色
      if (!TextUtils.isEmpty(messageContent_color) && messageContent_length > 0) {
        string.setSpan(
            new ForegroundColorSpan(parseColorOrDefault(messageContent_color)),
            level_length + mark_length + clubLevel_length + nickName_length + noble_length,
            level_length + mark_length + clubLevel_length + nickName_length + messageContent_length + noble_length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      // 后缀信息颜色
      if (!TextUtils.isEmpty(suffix_color)
          && !TextUtils.isEmpty(suffix) && !ImageUrlUtils.isImageUrl(suffix) && suffix_patc_length > 0) {
        string.setSpan(
            new ForegroundColorSpan(parseColorOrDefault(suffix_color)),
            level_length + mark_length + clubLevel_length + nickName_length + messageContent_length + noble_length,
            level_length + mark_length + clubLevel_length + nickName_length + messageContent_length + suffix_patc_length + noble_length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      // 扩展图片
      if (!TextUtils.isEmpty(extPic) && ImageUrlUtils.isImageUrl(extPic)) {
        // Image spans end one short of their slot length so the trailing space stays visible.
        string.setSpan(
            new CenteredImageSpan(context, emoticonProvider.getBitmap(extPic), DynamicDrawableSpan.ALIGN_BASELINE),
            level_length + mark_length + clubLevel_length + nickName_length + messageContent_length + suffix_patc_length + noble_length,
            level_length + mark_length + clubLevel_length + nickName_length + messageContent_length + suffix_patc_length + noble_length + extPic_length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      // 后缀图片
      if (!TextUtils.isEmpty(suffix) && ImageUrlUtils.isImageUrl(suffix)) {
        string.setSpan(
            new CenteredImageSpan(context, emoticonProvider.getBitmap(suffix), DynamicDrawableSpan.ALIGN_BASELINE),
            level_length + mark_length + clubLevel_length + nickName_length + messageContent_length + noble_length,
            level_length + mark_length + clubLevel_length + nickName_length + messageContent_length + noble_length + suffix_patc_length - 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      // 俱乐部信息
      if (!TextUtils.isEmpty(clubName) && clubLevel > 0) {
        string.setSpan(new CenteredImageSpan(context, createGroupBadge(clubLevel, clubName)), level_length + mark_length + noble_length, level_length + mark_length + clubLevel_length + noble_length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      // 主播管理&大V图标
      if (markType > 0) {
        string.setSpan(new CenteredImageSpan(context, loadMarkIcon(markType)), level_length + noble_length, level_length + noble_length + mark_length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      // 等级图标
      if (level > 0) {
        string.setSpan(new CenteredImageSpan(context, loadLevelIcon(level), DynamicDrawableSpan.ALIGN_BASELINE), noble_length, noble_length + level_length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      /**
       * 爵位图标
       */
      if (comment.getNobleLevel() > 0 && comment.getNobleLevel() < 8 && noble_length > 0) {
        string.setSpan(new CenteredImageSpan(context, loadMedalIcon(comment.getNobleLevel())), 0, noble_length - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      // Highlights the first @-mention aimed at everyone, or at the current member when that
      // member's id appears in the mention list, unless mentions are hidden.
      if (!TextUtils.isEmpty(comment.getAtMembers()) && !atHidden) {
        Pattern pattern = null;
        if (comment.getAtMembers().startsWith("all")) {
          pattern = Pattern.compile("@all\\s");
        } else if (comment.getAtMembers().contains("" + MemberBean.getInstance().getMemberid())) {
          // Pattern.quote keeps characters in the nickname from being read as regex syntax.
          pattern = Pattern.compile("@" + Pattern.quote(MemberBean.getInstance().getNickname() + "") + "");
        }
        if (pattern != null) {
          // The matcher runs over the builder text, which has the same characters as the
          // spannable, so its start and end can be used directly as span offsets.
          Matcher matcher = pattern.matcher(builder.toString());
          if (matcher.find()) {
            String highLightColor = comment.getAtColor();
            if (TextUtils.isEmpty(highLightColor)) {
              highLightColor = "";
            }
            string.setSpan(new ForegroundColorSpan(parseColorOrDefault(highLightColor)), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      string = null;
    }
    return string;
  }

  /**
   * 加载等级图标
   */
  private Bitmap loadLevelIcon(int level) {
    // Levels below 0 or above 80 fall back to resource number 0; the drawable is then looked up by
    // name at run time.
    level = level < 0 || level > 80 ? 0 : level;
    ApplicationInfo appinfo = context.getApplicationInfo();
    int resid = context.getResources().getIdentifier("user_level_small_" + level, "drawable", appinfo.packageName);
    return BitmapFactory.decodeResource(context.getResources(), resid);
  }

  /**
   * 根据信息内容来创建 Mark 图标
   *
   * @param markType type :0:普通、1:管理、2/3:官V
   */
  private Bitmap loadMarkIcon(int markType) {
    Bitmap bitmap = null;
    // Types 2 and 3 share the V icon; 0 and any other value leave the result null.
    switch (markType) {
      case 1:
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_chat_room_control);
        break;
      case 2:
      case 3:
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_chat_room_v);
        break;
    }
    return bitmap;
  }

  /**
   * 爵位图标
   */
  private Bitmap loadMedalIcon(int nobleLevel) {
    ApplicationInfo appinfo = context.getApplicationInfo();
    // The medal drawable is found by its name built from the noble level.
    int resid = context.getResources().getIdentifier("nobel_medal_" + nobleLevel, "drawable", appinfo.packageName);
    return BitmapFactory.decodeResource(context.getResources(), resid);
  }

  /**
   * 创建俱乐部标识Bitmap
   */
  private Bitmap createGroupBadge(int clubLevel, String clubName) {
    Rect rect = new Rect();
    Paint textPaint = new Paint();
    // The name is measured at the same 10dp size used to draw it below, so the bitmap width fits
    // the text plus 25dp for the level circle and padding.
    textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()));
    textPaint.getTextBounds(clubName, 0, clubName.length(), rect);

    // 初始化画笔
    Paint paint = new Paint();
    // Height is fixed at 15dp; the 7dp corner radius below makes the ends almost fully round.
    Bitmap bitmap = Bitmap.createBitmap(rect.width() + DensityUtil.dip2px(context, 25), DensityUtil.dip2px(context, 15), Bitmap.Config.ARGB_4444);
    Canvas canvas = new Canvas(bitmap);

    paint.reset();
    paint.setAntiAlias(true);
    Shader mShader = new LinearGradient(0, bitmap.getHeight() / 2, bitmap.getWidth(), bitmap.getHeight() / 2, parseColorOrDefault(""), parseColorOrDefault(""), Shader.TileMode.CLAMP); // 一个材质,打造出一个线性梯度沿著一条线。
    paint.setShader(mShader);
    paint.setStrokeJoin(Paint.Join.ROUND);    /* 绘制时拐角的风格 */
    paint.setStrokeCap(Paint.Cap.ROUND);      /* 设置画笔样式 */
    paint.setStrokeWidth(3);      /* 当画笔样式为STROKE或FILL_OR_STROKE时，设置笔刷的粗细度 */

    final RectF oval = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());    // 设置个新的长方形
    // Fills the whole bitmap with the gradient pill shape before the circle and text are drawn on
    // top.
    canvas.drawRoundRect(oval, DensityUtil.dip2px(context, 7), DensityUtil.dip2px(context, 7), paint); // 第二个参数是x半径，第三个参数是y半径

    // 初始化圆形背景
    paint.reset();
    paint.setAntiAlias(true);
    // Alpha 77 out of 255 draws the circle outline in about 30 percent white.
    paint.setColor(Color.argb(77, 255, 255, 255));
    paint.setStrokeWidth(DensityUtil.dip2px(context, 1));//圆闭合线宽度
    paint.setStyle(Paint.Style.STROKE);
    // The circle is centred at 7.5dp with radius 7dp, so the 1dp outline just fits inside the 15dp
    // height at the left end.
    canvas.drawCircle(DensityUtil.dip2px(context, 7.5f), DensityUtil.dip2px(context, 7.5f), DensityUtil.dip2px(context, 7.0f), paint);

    // 初始化俱乐部名称
    paint.reset();
    paint.setAntiAlias(true);
    paint.setColor(Color.WHITE);
    paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics()));
    // The name starts at 17dp, to the right of the level circle, with its baseline at 11dp.
    canvas.drawText(clubName, DensityUtil.dip2px(context, 17), DensityUtil.dip2px(context, 11), paint);

    // 初始化俱乐部等级
    if (clubLevel < 10) {
      canvas.drawText(String.valueOf(clubLevel), DensityUtil.dip2px(context, 4.5f), DensityUtil.dip2px(context, 11.0f), paint);
    } else if (clubLevel < 100) {
      canvas.drawText(String.valueOf(clubLevel), DensityUtil.dip2px(context, 2.5f), DensityUtil.dip2px(context, 11.0f), paint);
    }
    return bitmap;
  }

  private class TextHolder extends RecyclerView.ViewHolder {
    private TextView textView;

    private TextHolder(final View itemView) {
      super(itemView);
      textView = (TextView) itemView.findViewById(R.id.msg_tv);
      // Layout direction was added in API 17, so older devices skip this call.
      if (Build.VERSION.SDK_INT >= 17) {
        textView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
      }
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (itemClickListener != null) {
            // The position is looked up at click time, so it reflects inserts and removals that
            // happened after the holder was bound.
            itemClickListener.onItemClick(v, recyclerView.getChildAdapterPosition(itemView));
          }
        }
      });

      itemView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          if (itemLongClickListener != null) {
            itemLongClickListener.onItemClick(v, recyclerView.getChildAdapterPosition(itemView));
          }
          // Returning true consumes the long press even when no listener is set, so it never also
          // triggers the click listener.
          return true;
        }
      });
    }
  }

  private class RedEnvelopeHolder extends RecyclerView.ViewHolder {
    private TextView textView;

    private RedEnvelopeHolder(final View itemView) {
      super(itemView);
      textView = (TextView) itemView.findViewById(R.id.tv_nick);

      itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (itemClickListener != null) {
            itemClickListener.onItemClick(v, recyclerView.getChildAdapterPosition(itemView));
          }
        }
      });
    }
  }

  /**
   * User-enter rows register no click handlers, unlike the other two row kinds.
   */
  private class UserEnterHolder extends RecyclerView.ViewHolder {
    private TextView textView;

    private UserEnterHolder(View itemView) {
      super(itemView);
      textView = (TextView) itemView.findViewById(R.id.content_tv);
      if (Build.VERSION.SDK_INT >= 17) {
        textView.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
      }
    }
  }

  /**
   * 设置边框背景色
   *
   * @param endColor
   * @param alpha    0-1
   */
  private Drawable createBubbleBackground(String endColor, float alpha) {
    // A zero alpha means no background, and the caller's setBackgroundDrawable then clears it.
    if (alpha == 0) {
      return null;
    }
    if (TextUtils.isEmpty(endColor)) {
      endColor = "";
    }
    GradientDrawable gradient = new GradientDrawable();
    gradient.setCornerRadius(DensityUtil.dip2px(context, 12));
    gradient.setShape(GradientDrawable.RECTANGLE);
    gradient.setColor(parseColorOrDefault(endColor));
    // Alpha is given as a fraction from 0 to 1 and scaled to 0–255, e.g. 0.2 becomes 51.
    gradient.setAlpha((int) (alpha * 255));
    return gradient;
  }

  @ColorInt
  private int parseColorOrDefault(String color) {
    // White is returned whenever parsing throws, so a malformed or empty colour string never
    // breaks span or bubble building.
    int parseColor = Color.WHITE;
    try {
      parseColor = Color.parseColor(color);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return parseColor;
  }

}
