package mynet.picturex.demo;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int m0=0x7f020001;
        public static final int m1=0x7f020002;
        public static final int m2=0x7f020003;
        public static final int rbshape=0x7f020004;
        public static final int shape=0x7f020005;
        public static final int sms=0x7f020006;
    }
    public static final class id {
        public static final int btncancel=0x7f050013;
        public static final int btnfifth=0x7f050004;
        public static final int btnfirst=0x7f050000;
        public static final int btnforth=0x7f050003;
        public static final int btngllery=0x7f050006;
        public static final int btnsave=0x7f050012;
        public static final int btnsecond=0x7f050001;
        public static final int btnthird=0x7f050002;
        public static final int gallery01=0x7f050005;
        public static final int mainRelativeLayout=0x7f050007;
        public static final int rbcol2=0x7f05000e;
        public static final int rbcol3=0x7f05000f;
        public static final int rbcol4=0x7f050010;
        public static final int rbcol5=0x7f050011;
        public static final int rbrow2=0x7f050009;
        public static final int rbrow3=0x7f05000a;
        public static final int rbrow4=0x7f05000b;
        public static final int rbrow5=0x7f05000c;
        public static final int rgcol=0x7f05000d;
        public static final int rgrow=0x7f050008;
    }
    public static final class layout {
        public static final int first=0x7f030000;
        public static final int gallery=0x7f030001;
        public static final int main=0x7f030002;
        public static final int selfset=0x7f030003;
    }
    public static final class string {
        public static final int apkad=0x7f060003;
        public static final int apkpid=0x7f060001;
        public static final int apkver=0x7f060002;
        public static final int app_name=0x7f060000;
    }
    public static final class styleable {
        /** Attributes that can be used with a HelloGallery.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #HelloGallery_android_galleryItemBackground mynet.picturex.demo:galleryItemBackground}</code></td><td>Background drawable for gallery items, or drawable resource containing alpha channel
                to apply to item views during transitions.</td></tr>
           </table>
           @see #HelloGallery_android_galleryItemBackground
         */
        public static final int[] HelloGallery = {
            0x0101004c
        };
        /**
          <p>This symbol is the offset where the {@link android.R.attr#galleryItemBackground}
          attribute's value can be found in the {@link #HelloGallery} array.


          <p>Must be a reference to another
resource, in the form "<code>@[+][<i>package</i>:]<i>type</i>:<i>name</i></code>"
or to a theme attribute in the form "<code>?[<i>package</i>:][<i>type</i>:]<i>name</i></code>".
          @attr name android:galleryItemBackground
        */
        public static final int HelloGallery_android_galleryItemBackground = 0;
    };
}
