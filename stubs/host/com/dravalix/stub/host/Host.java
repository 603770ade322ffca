/*
 * Stand-in for the Unity game that hosts the SDK: a console that starts the stand-in servers and
 * MainActivity under Robolectric (see Device), prints every UnityPlayer.UnitySendMessage (unity>),
 * toast (toast>), text message to the phone (sms>) and intent for another app (intent>) as it
 * arrives and reads commands from stdin:
 *   <PlatformInterface method> [args]   calls that static method as the game does ("" is an empty
 *                                       argument; quote arguments with spaces in "..." or '...')
 *   screen | type <id> <text> | click <id> | back | wait <ms> | allow | deny | battery <percent> | quit
 * Options: -m KEY=VALUE (repeatable) sets a manifest meta-data value for the run.
 */
package com.dravalix.stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.widget.Toast;

import com.dravalix.xiyou.PlatformInterface;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Host {

    private static final String META = "host.meta.";

    public static void main(String[] args) {
        for (int i = 0; i < args.length; i++) {
            if (!args[i].equals("-m") || i + 1 == args.length || !args[i + 1].contains("=")) {
                System.err.println("usage: Host [-m KEY=VALUE]...");
                System.exit(2);
            }
            String[] pair = args[++i].split("=", 2);
            System.setProperty(META + pair[0], pair[1]);
        }
        // Session runs in Robolectric's class loader: settings travel as system properties.
        System.setProperty("host.session", "true");
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The console session inside Robolectric; does nothing unless started by main. */
    @RunWith(RobolectricTestRunner.class)
    public static class Session {

        @Test
        public void run() throws Exception {
            if (!Boolean.getBoolean("host.session")) {
                return;
            }
            Map<String, String> meta = new HashMap<>();
            for (String key : System.getProperties().stringPropertyNames()) {
                if (key.startsWith(META)) {
                    meta.put(key.substring(META.length()), System.getProperty(key));
                }
            }
            UnityPlayer.listeners.add(Session::onUnityMessage);
            final BlockingQueue<String> lines = new LinkedBlockingQueue<>();
            Thread reader = new Thread(() -> {
                try {
                    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
                    for (String line = in.readLine(); line != null; line = in.readLine()) {
                        lines.add(line);
                    }
                } catch (Exception ignored) {
                    // stdin closed
                }
                lines.add("quit");
            });
            reader.setDaemon(true);
            reader.start();

            Device device = Device.start(meta);
            int intentsShown = 0;
            int toastsShown = 0;
            prompt();
            while (true) {
                String line = lines.poll();
                try {
                    if (line == null) {
                        device.tick();
                    } else if (line.trim().equals("quit")) {
                        return;
                    } else if (!line.trim().isEmpty()) {
                        command(device, words(line));
                    }
                } catch (Throwable e) {
                    Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
                    System.out.println("error: " + cause);
                    if (!(cause instanceof IllegalArgumentException || cause instanceof IllegalStateException)) {
                        cause.printStackTrace(System.out);
                    }
                }
                for (; intentsShown < device.otherAppIntents().size(); intentsShown++) {
                    System.out.println("intent> " + device.otherAppIntents().get(intentsShown).toUri(0));
                }
                List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
                for (; toastsShown < toasts.size(); toastsShown++) {
                    System.out.println("toast> " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsShown)), "text"));
                }
                if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                    System.out.println("game> process killed");
                    return;
                }
                if (line != null) {
                    prompt();
                }
            }
        }

        /**
         * Only the method and the message are printed, and the GameObject name is dropped, unlike
         * Unity, where UnitySendMessage reaches only the GameObject of that name; two messages to
         * different objects with the same method therefore print alike here.
         */
        private static void onUnityMessage(String gameObject, String method, String message) {
            System.out.println("unity> " + method + "(" + message + ")");
        }

        private static void prompt() {
            System.out.print("> ");
            System.out.flush();
        }

        /** Splits a line into words; "..." and '...' keep spaces, "" is an empty word. */
        private static List<String> words(String line) {
            List<String> words = new ArrayList<>();
            Matcher matcher = Pattern.compile("\"([^\"]*)\"|'([^']*)'|(\\S+)").matcher(line);
            while (matcher.find()) {
                words.add(matcher.group(1) != null ? matcher.group(1) : matcher.group(2) != null ? matcher.group(2) : matcher.group(3));
            }
            return words;
        }

        private static void command(Device device, List<String> words) throws Exception {
            switch (words.get(0)) {
                case "screen":
                    for (String line : device.screen()) {
                        System.out.println(line);
                    }
                    break;
                case "type":
                    device.type(words.get(1), String.join(" ", words.subList(2, words.size())));
                    break;
                case "click":
                    device.click(words.get(1));
                    break;
                case "back":
                    device.back();
                    break;
                case "wait":
                    device.waitMs(Long.parseLong(words.get(1)));
                    break;
                case "allow":
                    device.allow();
                    break;
                case "deny":
                    device.deny();
                    break;
                case "battery":
                    device.battery(Integer.parseInt(words.get(1)));
                    break;
                default:
                    call(words);
                    device.settle();
            }
        }

        /** Calls the static PlatformInterface method of that name and number of arguments. */
        private static void call(List<String> words) throws Exception {
            for (Method method : PlatformInterface.class.getMethods()) {
                Class<?>[] types = method.getParameterTypes();
                if (!method.getName().equals(words.get(0)) || !Modifier.isStatic(method.getModifiers()) || types.length != words.size() - 1) {
                    continue;
                }
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = value(types[i], words.get(i + 1));
                }
                Object result = method.invoke(null, args);
                if (method.getReturnType() != void.class) {
                    System.out.println("= " + result);
                }
                return;
            }
            throw new IllegalArgumentException("no command or PlatformInterface method " + words.get(0) + " with " + (words.size() - 1) + " arguments");
        }

        private static Object value(Class<?> type, String word) {
            if (type == int.class) {
                return Integer.valueOf(word);
            } else if (type == long.class) {
                return Long.valueOf(word);
            } else if (type == float.class) {
                return Float.valueOf(word);
            } else if (type == boolean.class) {
                return Boolean.valueOf(word);
            }
            return word;
        }
    }
}
