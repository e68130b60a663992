// Stand-in for the support library's NotificationCompat (short build name w): its builder, on the
// framework's Notification.Builder.
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class w {
    public static class b {
        private final Notification.Builder builder;

        public b(Context context, String channelId) {
            // The framework constructor that takes a channel id exists only from API 26, so this
            // builder needs API 26, unlike the library builder, which also runs on older versions.
            builder = new Notification.Builder(context, channelId);
        }

        /** Title. */
        public b a(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        /** Text. */
        public b b(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        /** Small icon. */
        public b a(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        /** Tap intent. */
        public b a(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /** Ongoing. */
        public b b(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        /** Colour. */
        public b b(int color) {
            builder.setColor(color);
            return this;
        }

        /** Auto-cancel. */
        public b c(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        /** Show when posted. */
        public b a(boolean showWhen) {
            builder.setShowWhen(showWhen);
            return this;
        }

        public Notification b() {
            return builder.build();
        }
    }
}
