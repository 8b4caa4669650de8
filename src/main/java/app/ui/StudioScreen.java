/*
 * Draws a dashboard frame onto a Canvas from a Scene. drawBackground paints asset artwork or a
 * gradient fallback, then always adds a tinted blur and a vignette. draw lays out, in order: a top
 * bar, a speed cluster with gauge and trip stats, a media card, a weather card, an optional turn
 * banner, a bottom app bar, and finally the alerts. Each control pairs ui.isPressed with
 * ui.drawButton under the same string id, so the id is what links the highlight to the touch area.
 * Colours come from the static night/day helpers and from Palette.
 */
package app.ui;

import app.maps.MapUtils;
import kotlin.ranges.RangesKt;
import app.obd.PlaybackTracker;
import app.obd.Strings;
import app.render.DrawUtils;
import app.render.FontLoader;
import app.render.Icons;
import app.render.SceneLoader;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import launcher.map.Palette;
import regex.StringUtils;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import java.util.List;

// Studio 5 dashboard: light and dark variants with a speed gauge, media card,
// weather card, optional turn banner and a bottom app bar.
public final class StudioScreen implements Screen {

 /**
  * One stroke paint reused for every gauge tick; colour and width are overwritten before each
  * line, so only the round cap set in the constructor persists between ticks.
  */
 public final Paint linePaint;
 @Override public Boolean getWallpaperLight() { return null; }

 public StudioScreen() {
  linePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
  linePaint.setStyle(Paint.Style.STROKE); linePaint.setStrokeCap(Paint.Cap.ROUND);
 }

 /**
  * At night the accent is Palette.accentColor; by day it falls back to Palette.shadowColor, so
  * "accent" elements change hue between modes.
  */
 public static int accentColor(boolean night) { return night ? Palette.accentColor : Palette.shadowColor; }

 public static int textColor(boolean night) { return night ? 0xfff8fafc : 0xff0a1220; }
 /**
  * Both variants share alpha 0x1a, about 10% opacity, over white at night or dark navy by day.
  */
 public static int dividerColor(boolean night) { return night ? 0x1affffff : 0x1a0a1220; }

 public static int secondaryTextColor(boolean night) { return night ? 0xff8b93a1 : 0xff4a5363; }

 /**
  * The key combines the only two inputs drawBackground reads besides assets, the night flag and
  * Palette.baseColor, so it changes whenever either would change the picture.
  */
 @Override public String backgroundKey(Scene s) { return "studio5-"+s.night+"-"+Palette.baseColor; }

 /**
  * Always true, because the cluster streaks move with MapUtils.clock on every frame.
  */
 @Override public boolean isAnimating() { return true; }

 @Override public void drawBackground(Canvas c, Scene s) {
  Paint bg=new Paint(Paint.ANTI_ALIAS_FLAG); Paint aurora=new Paint(Paint.ANTI_ALIAS_FLAG);
  // Background artwork is drawn from assets when present; the gradient below is the fallback.
  String asset=s.night ? "studio_night" : "studio_day";
  // drawScene returning false means no artwork was drawn, so the gradient, soft highlight and
  // grain are painted instead; the rect reaches well beyond 1280x720 so any canvas offset stays
  // covered.
  if (!SceneLoader.drawScene(c, asset)) {
    bg.setShader(new LinearGradient(0,0,0,720, s.night? new int[]{0xFF050607,0xFF0E1013,0xFF1A1C20,0xFF0A0B0D} : new int[]{0xFFF6F7F9,0xFFE6E9EE,0xFFD8DCE2,0xFFEDEFF2}, new float[]{0,.55f,.76f,1f}, Shader.TileMode.CLAMP)); c.drawRect(-600,-300,1880,1020,bg); bg.setShader(null);
    aurora.setMaskFilter(new BlurMaskFilter(120,BlurMaskFilter.Blur.NORMAL)); aurora.setColor(s.night?0x33FFFFFF:0xCCFFFFFF); c.drawOval(520,200,1000,520,aurora); aurora.setMaskFilter(null);
    Backdrops.drawGrain(c,-300,1320,s.night?20:12);
  }
  // The base-colour glow is drawn even over asset artwork: the alpha byte (0x24 night, 0x10 day)
  // is shifted into the top 8 bits and ORed onto the RGB of Palette.baseColor, e.g. base
  // 0xff3366cc gives 0x243366cc at night.
  aurora.setMaskFilter(new BlurMaskFilter(150,BlurMaskFilter.Blur.NORMAL)); aurora.setColor((s.night?0x24:0x10)<<24|(Palette.baseColor&0xffffff)); c.drawOval(380,380,1160,640,aurora); aurora.setMaskFilter(null); Backdrops.drawVignette(c,s.night?.35f:.08f);
 }

 @Override public void draw(Canvas c, Scene s, PanelHost ui) {
  float leftX=24,topY=24,rightX=1256;
  boolean night=s.night;

  // Top bar: home, greeting, clock, day/night mode and voice.
  if (ui.isPressed("st-home")) DrawUtils.drawPressed(c,leftX-4,topY-2,48,48,24,!night);
  Icons.drawIcon(c,"home",leftX+20,leftX+22,22,textColor(night),2);
  ui.drawButton("st-home",18,18,54,56,new HomeMenuAction(s,28));
  // The name is appended only when not blank, giving for example "Good evening, Sam".
  String greeting=s.greeting; String name=s.driverName; if(!StringUtils.isBlank(name)) greeting+=", "+name;
  DrawUtils.drawLabel(c,DrawUtils.ellipsize(greeting,18f,FontLoader.manropeWeight(800),360),76,44,18f,textColor(night),FontLoader.manropeWeight(800));
  Typeface date=FontLoader.manropeWeight(600); DrawUtils.drawLabel(c,DrawUtils.ellipsize(s.dateLong,12f,date,360),76,64,12f,secondaryTextColor(night),FontLoader.manropeWeight(600));
  // The clock is centre-aligned at x 626; its measured width cw lets the AM/PM label start 6px
  // past its right edge, e.g. cw 120 puts it at 692.
  Typeface clock=FontLoader.soraWeight(300); float cw=DrawUtils.measureLabel(s.time,44f,clock,0); DrawUtils.drawLabel(c,s.time,626,66,44f,textColor(night),FontLoader.soraWeight(300),Paint.Align.CENTER);
  DrawUtils.drawLabel(c,s.ampm,cw/2+626+6,66,13f,secondaryTextColor(night),FontLoader.soraWeight(600));
  // Only the exact modes "day" and "night" get their own label; any other mode string shows AUTO.
  String ml=Strings.translate(s.mode.equals("day")?"DAY":s.mode.equals("night")?"NIGHT":"AUTO"); String al=Strings.translate(!s.night?"DAY":"NIGHT");
  // In "auto" the resolved state is added, e.g. "AUTO · NIGHT". The pill width is 24 left padding
  // plus text width plus 38, and dx right-aligns it so it ends at rightX.
  if(s.mode.equals("auto"))ml+=" · "+al; float dw=24+DrawUtils.measureLabel(ml,12f,FontLoader.manropeWeight(800),.12f)+38; float dx=rightX-dw; float dy=24;
  Backdrops.drawPanel(c,ui,night,dx,dy,dw,44,22,false); if(ui.isPressed("st-mode")) DrawUtils.drawPressed(c,dx,dy,dw,44,22,!night); DrawUtils.drawRing(dx+26,dy+22,7.5f,1.8f,textColor(night),c);
  // The filled 180-degree arc from 90 degrees (bottom) round to the top shares the ring's centre
  // and 7.5 radius, shading its left half to form the mode icon.
  DrawUtils.fillPaint.setColor(textColor(night)); c.drawArc(new RectF(dx+18.5f,dy+14.5f,dx+33.5f,dy+29.5f),90,180,true,DrawUtils.fillPaint);
  DrawUtils.drawBoldLabelDefaults(c,ml,dx+44,dy+26.5f,textColor(night),12f,null,.12f,64);
  // The hit area is 4px taller above and below than the 44px pill.
  ui.drawButton("st-mode",dx,dy-4,dw,52,new HomeMenuAction(s,29));
  // The voice pill sits 54px left of the mode pill: its own 44px width plus a 10px gap.
  float vx=dx-54; float vy=24; Backdrops.drawPanel(c,ui,night,vx,vy,44,44,22,false); if(ui.isPressed("st-voice")) DrawUtils.drawPressed(c,vx,vy,44,44,22,!night); Icons.drawIcon(c,"mic",vx+22,46,18f,accentColor(night),2);
  ui.drawButton("st-voice",vx-4,20,52,52,new StudioVelocityAction(s,0));
  // Masking out the alpha byte makes the divider fade to transparent over its first and last 10%.
  DrawUtils.drawShadedRoundRect(c,24,88,1232,1,0,new LinearGradient(24,0,1256,0,new int[]{dividerColor(night)&0xffffff,dividerColor(night),dividerColor(night),dividerColor(night)&0xffffff},new float[]{0,.1f,.9f,1},Shader.TileMode.CLAMP));

    // =================== Digital cluster ===================
  int now=s.speed; float cx=750.2f; float cy=538;
  DrawUtils.drawGlow(cx,546,470,34,(night?64:36)<<24|(Palette.baseColor&0xffffff),c);
  // routeEdge has zero alpha, so the route line fades in from both ends and is solid between 35%
  // and 65% of its width.
  int routeEdge=Palette.baseColor&0xffffff; int routeMid=(night?230:179)<<24|(Palette.accentColor&0xffffff);
  DrawUtils.drawShadedRoundRect(c,300,544,940,2,1,new LinearGradient(300,0,1240,0,new int[]{routeEdge,routeMid,routeMid,routeEdge},new float[]{0,.35f,.65f,1},Shader.TileMode.CLAMP));
  // A 0..1 factor from MapUtils.speed, full at 25 and above, e.g. speed 10 gives 0.4; at 0 the
  // whole streak block is skipped.
  float bearing=RangesKt.coerceIn(MapUtils.speed/25f,0,1);
  if(bearing>0){c.save();c.clipRect(380,548,1240,612);
   HudRenderer.drawStripedBar(c,380,1240,566,DrawUtils.withAlpha(night?0xffffffff:0xff0a1220,(night?.14f:.20f)*bearing),140,52,2,.9f);c.restore();
   c.save();c.clipRect(420,330,1240,540);
   for(int rr=0;rr<4;rr++){
    float yy=400+rr*34; float len=120+(rr%2)*80;
    // Each of the four streaks slides left as the clock advances and wraps with its own period so
    // rows drift apart; for rr=1 the offset is 290 plus clock times 2.4, modulo 1230, so x runs
    // from 1240 down to 10 and the clip hides everything left of 420.
    float x=1240-(((rr*290f)+(MapUtils.clock*(2+rr*.4f)))%(1100+rr*130f));
    DrawUtils.drawShadedRoundRect(c,x,yy,len,1.5f,1,new LinearGradient(x,0,x+len,0,new int[]{DrawUtils.withAlpha(night?0xffffffff:0xff0a1220,0),DrawUtils.withAlpha(night?0xffffffff:0xff0a1220,.25f*bearing)},null,Shader.TileMode.CLAMP));
   }
   // Pairs with the save before the streak clip; without it the clip would cut off everything
   // drawn later.
   c.restore();
  }
  DrawUtils.drawGlow(cx,cy,283.80002f,14,night?0xcc000000:0x660b1b33,c);
  HudRenderer.drawCar(c,ui,Scene.snapshot(s,true,6),440,315.864f,660);
  ui.drawButton("car",510,350,520,190,new HomeMenuAction(s,25));
  Backdrops.drawPanel(c,ui,night,leftX,104,344,420,22,false); DrawUtils.drawBoldLabelDefaults(c,"SPEED",48,138,secondaryTextColor(night),11f,null,.24f,64);
  boolean alertOn=s.alertOn;
  // The limit badge appears only while speed alerts are on.
  if(alertOn) DrawUtils.drawNumberBadge(c,330,134,34,s.limit);

  // 240-degree arc. Grey ticks remain visible beyond the lit progress, and
  // amber only appears past the configured limit.
  float gaugeX=344/2f+24; float count=40;
  // Speed maps onto 40 ticks across 0..180, rounded and clamped, e.g. 90 km/h gives 20 lit ticks
  // and 200 km/h gives all 40.
  int lit=(int)(RangesKt.coerceIn(now/180f,0,1)*count+.5f);
  // Truncated and not clamped, e.g. a limit of 100 gives tick 22.
  int limitTick=(int)(s.limit/180f*count);
  if(lit>0){
   // The glow centres on the middle of the lit span at radius 119, midway between the tick radii;
   // with 20 lit ticks that is 10 times 6 degrees plus 150, i.e. 210 degrees.
   double lang=Math.toRadians(lit/2f*240f/count+150f); double lr=119f;
   DrawUtils.drawGlow(gaugeX+(float)(Math.cos(lang)*lr),310+(float)(Math.sin(lang)*lr),90,90,DrawUtils.withAlpha(s.isSpeeding()?0xfff59e0b:Palette.baseColor,night?.16f:.10f),c);
  }
  for(int i=0;i<40;i++){
   // Tick i is centred at (i+0.5)*6 plus 150 degrees, so the 40 ticks span 150 to 390 degrees and
   // leave the 120-degree gap at the bottom.
   double ang=Math.toRadians((i+.5f)*240f/count+150f); boolean on=i<lit;
   // With alerts on, lit ticks from limitTick onwards are amber for three ticks, then red. Other
   // lit ticks use the accent colour for the last three and the base colour before that, with
   // alpha rising from 0.75 to about 0.99. Unlit ticks stay grey. E.g. lit 20 and limitTick 15
   // give amber on 15 to 17 and red on 18 and 19.
   int col=on&&alertOn&&i>=limitTick?(i>=limitTick+3?0xfff87171:0xfff59e0b):
    on?DrawUtils.withAlpha(i>lit-4?Palette.accentColor:Palette.baseColor,.75f+i*.25f/count):(night?0x1fffffff:0x260a1220);
   linePaint.setColor(col); linePaint.setStrokeWidth(5.5f);
   double r0=106f; double r1=132f;
   c.drawLine(gaugeX+(float)(Math.cos(ang)*r0),310+(float)(Math.sin(ang)*r0),gaugeX+(float)(Math.cos(ang)*r1),310+(float)(Math.sin(ang)*r1),linePaint);
  }
  DrawUtils.drawRing(gaugeX,310,94,1,dividerColor(night),c);
  // Labels 0, 60, 120 and 180 use the same angle scale, so 0 sits at 150 degrees and 180 at 390,
  // on radius 78 inside the ticks; the +4 roughly centres the text vertically.
  for(int val=0;val<=180;val+=60){double ang=Math.toRadians(val*240f/180f+150f);double lr=78f;DrawUtils.drawLabel(c,String.valueOf(val),gaugeX+(float)(Math.cos(ang)*lr),310+(float)(Math.sin(ang)*lr)+4,11f,secondaryTextColor(night),FontLoader.soraWeight(500),Paint.Align.CENTER);}

  DrawUtils.drawLabel(c,String.valueOf(now),gaugeX,332,68,s.isSpeeding()?0xfffcd34d:textColor(night),FontLoader.soraWeight(600),Paint.Align.CENTER,-.02f); DrawUtils.drawBoldLabel(c,"KM/H",gaugeX,360,secondaryTextColor(night),11f,Paint.Align.CENTER,.2f);
  ui.drawButton("st-gauge",gaugeX-130,180,260,230,new HomeMenuAction(s,26));

  // Three columns split 296px of the 344px panel, about 98.7px each; each Triple holds label,
  // value and unit, and heading has no unit.
  DrawUtils.drawRoundRect(c,leftX+22,434,300,1,0,dividerColor(night)); Triple[] stats={new Triple("TRIP",s.tripKmText(),"km"),new Triple("DRIVE",String.valueOf(s.driveMin),"min"),new Triple("HEADING",s.heading,"")}; for(int i=0;i<3;i++){float x=leftX+24+i*296f/3;
   DrawUtils.drawBoldLabelDefaults(c,(String)stats[i].getFirst(),x,468,secondaryTextColor(night),10f,null,.2f,64);
   DrawUtils.drawValueLeft(c,(String)stats[i].getSecond(),(String)stats[i].getThird(),x,498,19f,textColor(night),textColor(night),FontLoader.soraWeight(500),14f);
  } ui.drawButton("st-trip",24,434,344,90,new HomeMenuAction(s,27));

  // =================== MUSIC CARD ===================
  CardData card=HudRenderer.buildCardInfo(s); float mcx=384,mcy=104,mcw=520,mch=150;
  Backdrops.drawPanel(c,ui,night,mcx,mcy,mcw,mch,22,false);
  DrawUtils.drawRoundRect(c,mcx+20,mcy+20,110,110,18,night?0x14ffffff:0x140a1220);

  // Without a bitmap the placeholder icon is "radio" for pinned cards and "music" otherwise.
  if(card.bitmap!=null){ HudRenderer.drawSourceBadge(c,card,mcx+20,mcy+20,110,18,new int[]{Palette.accentColor,Palette.baseColor,Palette.labelColor,0xff0b0d14}); }
  else Icons.drawIcon(c,card.pinned?"radio":"music",mcx+75,mcy+75,40,secondaryTextColor(night),1.8f);
  // The 300px-wide open button stops short of the transport controls centred at mcx+408, so their
  // own buttons are not covered.
  ui.drawButton("music-open",mcx+14,mcy+14,300,122,new PanelAction(s,card,4));
  float tx=534,ty=124; DrawUtils.drawBoldLabelDefaults(c,DrawUtils.ellipsize(Strings.translate(card.enabled?"NOW PLAYING":"PAUSED"),10f,FontLoader.manropeWeight(800),150),tx,ty+22,accentColor(night),10f,null,.14f,64);
  DrawUtils.drawLabel(c,DrawUtils.ellipsize(card.title,20f,FontLoader.manropeWeight(800),150),tx,ty+50,20f,textColor(night),FontLoader.manropeWeight(800));
  DrawUtils.drawLabel(c,DrawUtils.ellipsize(card.subtitle,13f,FontLoader.manropeWeight(500),150),tx,ty+72,13f,secondaryTextColor(night),FontLoader.manropeWeight(500));
  DrawUtils.drawProgressBar(c,tx,ty+92,150,card.weight,3,night?0x1fffffff:0x1f0a1220,Palette.baseColor,DrawUtils.withAlpha(Palette.baseColor,.5f));
  // The extra/detail row shows only when detail is non-empty; detail is right-aligned at tx+150,
  // so both share the same 150px column as the title and bar.
  if(card.detail.length()>0){
   DrawUtils.drawLabel(c,card.extra,tx,ty+112,10,secondaryTextColor(night),FontLoader.soraWeight(500));
   DrawUtils.drawLabel(c,card.detail,tx+150,ty+112,10,secondaryTextColor(night),FontLoader.soraWeight(500),Paint.Align.RIGHT);
  }

  HudRenderer.drawTransportControls(c,ui,Scene.copy(s,card.enabled),mcx+408,mcy+mch/2f,14,64,textColor(night),0,accentColor(night),accentColor(night),0x2e000000|(Palette.baseColor&0xffffff),"stm");
  // The weather panel starts at x 920 and ends at 1256, matching the top bar's right edge.
  Backdrops.drawPanel(c,ui,night,leftX+896,mcy,336,mch,22,false);
  DrawUtils.drawBoldLabelDefaults(c,"WEATHER",968-24,mcy+34,secondaryTextColor(night),11f,null,.24f,64);
  HudRenderer.drawWeatherIcon(c,s.wKind,s.wDay,leftX+1180,mcy+50,58,!night);
  Icons.drawIcon(c,"pin",968-16,mcy+62,15f,textColor(night),2f);
  DrawUtils.drawLabel(c,DrawUtils.ellipsize(s.wPlace,15f,FontLoader.manropeWeight(700),196),968,mcy+67,15f,textColor(night),FontLoader.manropeWeight(700));
  // Without weather data both temperatures show as placeholders.
  DrawUtils.drawLabel(c,s.wOk?s.wHi+"°"+" / "+s.wLo+"°":"--°"+" / "+"--°",leftX+920,mcy+106,24f,textColor(night),FontLoader.soraWeight(400));
  // The sunset part is added only when sunset is non-null; without data the whole line is replaced
  // by the waiting message.
  String sub=s.wOk?Strings.format("Now %d°",s.wTemp)+" · "+Strings.translate(s.wDesc)+(s.sunset==null?"":" · "+Strings.translate("Sunset")+" "+s.sunset):Strings.translate("Waiting for internet"); DrawUtils.drawLabel(c,DrawUtils.ellipsize(sub,12f,FontLoader.manropeWeight(600),288),leftX+920,mcy+130,12f,secondaryTextColor(night),FontLoader.manropeWeight(600));

  // Turn banner, shown only while the tracker reports it is ready.
  if(PlaybackTracker.navActive){
   // The banner is centred on x 770: 560 plus half of 420.
   float bx=770-210,by=264,bw=420,bh=56;
   Backdrops.drawPanel(c,ui,night,bx,by,bw,bh,28,true);
   DrawUtils.drawDot(c,bx+28,by+28,20,0xe6000000|(Palette.baseColor&0xffffff));
   HudRenderer.drawTurnIcon(bx+28,by+28,21,2.6f,0xff04101f,c);
   // An empty distance string falls back to "Next turn".
   String title=PlaybackTracker.turnDistance.length()==0?"Next turn":PlaybackTracker.turnDistance;
   DrawUtils.drawLabel(c,DrawUtils.ellipsize(title,18f,FontLoader.soraWeight(500),bw-300),bx+60,by+26,18f,textColor(night),FontLoader.soraWeight(500));
   DrawUtils.drawLabel(c,DrawUtils.ellipsize(PlaybackTracker.turnText,12f,FontLoader.manropeWeight(600),330),bx+60,by+44,12f,secondaryTextColor(night),FontLoader.manropeWeight(600));
   // Only the text before the first " · " separator of the detail is shown, right-aligned against
   // the banner's right padding.
   if(PlaybackTracker.turnDetail.length()>0)DrawUtils.drawLabel(c,DrawUtils.ellipsize(StringUtils.substringBefore(PlaybackTracker.turnDetail," · "),12f,FontLoader.manropeWeight(700),bw-300),bx+bw-24,by+26,12f,accentColor(night),FontLoader.manropeWeight(700),Paint.Align.RIGHT);
    // Unlike the top bar, the pressed highlight here is drawn after the banner contents, so it
    // sits on top of them.
    if(ui.isPressed("st-turn")) DrawUtils.drawPressed(c,bx,by,bw,bh,28,!night); ui.drawButton("st-turn",bx,by,bw,bh,new StudioVelocityAction(s,1));
  }

  // =================== APP BAR ===================
  Backdrops.drawPanel(c,ui,night,24,616,1232,88,22,true);
  // Nine entries: the first three use StudioVelocityAction codes 2 to 4, the rest use
  // HomeMenuAction codes 19 to 24.
  List<MenuItem> items=CollectionsKt.listOf(
   new MenuItem("nav","Navigation","nav",new StudioVelocityAction(s,2)),new MenuItem("music","Music","music",new StudioVelocityAction(s,3)),new MenuItem("video","Video","video",new StudioVelocityAction(s,4)),
   new MenuItem("phone","Phone","phone",new HomeMenuAction(s,19)),new MenuItem("radio","Radio","radio",new HomeMenuAction(s,20)),new MenuItem("conn","Connectivity","globe",new HomeMenuAction(s,21)),
   new MenuItem("care","Car care","bell",new HomeMenuAction(s,22)),new MenuItem("settings","Settings","settings",new HomeMenuAction(s,23)),new MenuItem("apps","Apps","apps",new HomeMenuAction(s,24)));
  // The 1216px bar width is split evenly, about 135.1px per item with nine items, starting at x
  // 32.
  float appW=1216f/items.size(); int index=0;
  // Each column after the first gets a left divider. Only "nav" is marked active, with accent
  // colour and an underline, and only "care" gets a badge count. Button ids are the item id
  // prefixed with "sd-", and index must grow after each item to advance the column.
  for(MenuItem m:items){float ax=index*appW+32;boolean active=m.id.equals("nav");String id="sd-".concat(m.id);if(index>0) DrawUtils.drawRoundRect(c,ax,640,1,40,0,dividerColor(night));if(ui.isPressed(id))DrawUtils.drawPressed(c,ax+6,624,appW-12,72,16,!night);int color=active?accentColor(night):textColor(night);Icons.drawIcon(c,m.hint,ax+appW/2,650,24f,color,1.9f);DrawUtils.drawLabel(c,DrawUtils.ellipsize(m.label,12f,FontLoader.manropeWeight(700),appW-10),ax+appW/2,682,12f,active?accentColor(night):textColor(night),FontLoader.manropeWeight(700),Paint.Align.CENTER);if(active)DrawUtils.drawRoundRect(c,ax+appW/2-14,692,28,3,1.5f,accentColor(night));if(m.id.equals("care"))HudRenderer.drawBadgeCount(c,ax+appW/2+15f,638f);ui.drawButton(id,ax,616,appW,88,m.action);index++;}

  // =================== ALERTS ===================
  HudRenderer.drawAlerts(c,ui,s,640,96,!night);
 }

}
