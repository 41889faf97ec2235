/*
 * Passes named events with JSON parameters on to the shared AnalyticsTracker. Callers either give
 * logEvent a ready JSONObject, or call createEvent, chain typed put calls and finish with send.
 * Every route ends in the private sendEvent, the only line that touches AnalyticsTracker.
 * trackEvent is a shortcut: it writes one Logger line, then builds and sends an event that carries
 * the caller's name as a string parameter. The class also exposes public string fields, each
 * filled once through StringDecoder when the class is first initialized.
 */
package com.lanmelor;

import org.json.JSONObject;

/**
 * Static-only holder with no instance state; the only shared state is the string fields below,
 * fixed after class initialization.
 */
public class DebugLogger {

	/**
	 * Each initializer calls a method, so these are not compile-time constants. Other classes that
	 * read them get the value at run time instead of having it inlined, and that read triggers
	 * initialization of DebugLogger. The fields are assigned in declaration order, from constant1
	 * onward.
	 */
	public static final String constant1 = StringDecoder.lookupText("");
	/**
	 * If any lookupText call throws during this initialization, the JVM reports
	 * ExceptionInInitializerError. Later uses of DebugLogger then fail with NoClassDefFoundError,
	 * so the methods and all the fields become unusable together, not one at a time.
	 */
	public static final String constant2 = StringDecoder.lookupText("");
	public static final String constant3 = StringDecoder.lookupText("");
	public static final String constant4 = StringDecoder.lookupText("");
	public static final String constant5 = StringDecoder.lookupText("");
	public static final String constant6 = StringDecoder.lookupText("");
	public static final String constant7 = StringDecoder.lookupText("");
	public static final String constant8 = StringDecoder.lookupText("");
	public static final String constant9 = StringDecoder.lookupText("");
	public static final String constant10 = StringDecoder.lookupText("");
	public static final String constant11 = StringDecoder.lookupText("");
	public static final String constant12 = StringDecoder.lookupText("");
	public static final String constant13 = StringDecoder.lookupText("");
	public static final String constant14 = StringDecoder.lookupText("");
	public static final String constant15 = StringDecoder.lookupText("");
	public static final String constant16 = StringDecoder.lookupText("");
	public static final String constant17 = StringDecoder.lookupText("");
	public static final String constant18 = StringDecoder.lookupText("");
	public static final String constant19 = StringDecoder.lookupText("");
	public static final String constant20 = StringDecoder.lookupText("");
	public static final String constant21 = StringDecoder.lookupText("");
	public static final String constant22 = StringDecoder.lookupText("");
	public static final String constant23 = StringDecoder.lookupText("");
	public static final String constant24 = StringDecoder.lookupText("");
	public static final String constant25 = StringDecoder.lookupText("");
	public static final String constant26 = StringDecoder.lookupText("");
	public static final String constant27 = StringDecoder.lookupText("");
	public static final String constant28 = StringDecoder.lookupText("");
	public static final String constant29 = StringDecoder.lookupText("");
	public static final String constant30 = StringDecoder.lookupText("");
	public static final String constant31 = StringDecoder.lookupText("");
	public static final String constant32 = StringDecoder.lookupText("");
	public static final String constant33 = StringDecoder.lookupText("");
	public static final String constant34 = StringDecoder.lookupText("");
	public static final String constant35 = StringDecoder.lookupText("");
	public static final String constant36 = StringDecoder.lookupText("");
	public static final String constant37 = StringDecoder.lookupText("");
	public static final String constant38 = StringDecoder.lookupText("");
	public static final String constant39 = StringDecoder.lookupText("");
	public static final String constant40 = StringDecoder.lookupText("");
	public static final String constant41 = StringDecoder.lookupText("");
	public static final String constant42 = StringDecoder.lookupText("");
	public static final String constant43 = StringDecoder.lookupText("");
	public static final String constant44 = StringDecoder.lookupText("");
	public static final String constant45 = StringDecoder.lookupText("");
	public static final String constant46 = StringDecoder.lookupText("");
	public static final String constant47 = StringDecoder.lookupText("");
	public static final String constant48 = StringDecoder.lookupText("");
	public static final String constant49 = StringDecoder.lookupText("");
	public static final String constant50 = StringDecoder.lookupText("");
	public static final String constant51 = StringDecoder.lookupText("");
	public static final String constant52 = StringDecoder.lookupText("");
	public static final String constant53 = StringDecoder.lookupText("");
	public static final String constant54 = StringDecoder.lookupText("");
	public static final String constant55 = StringDecoder.lookupText("");
	public static final String constant56 = StringDecoder.lookupText("");
	public static final String constant57 = StringDecoder.lookupText("");
	public static final String constant58 = StringDecoder.lookupText("");
	public static final String constant59 = StringDecoder.lookupText("");
	public static final String constant60 = StringDecoder.lookupText("");
	public static final String constant61 = StringDecoder.lookupText("");
	public static final String constant62 = StringDecoder.lookupText("");
	public static final String constant63 = StringDecoder.lookupText("");
	public static final String constant64 = StringDecoder.lookupText("");
	public static final String constant65 = StringDecoder.lookupText("");
	public static final String constant66 = StringDecoder.lookupText("");
	public static final String constant67 = StringDecoder.lookupText("");
	public static final String constant68 = StringDecoder.lookupText("");
	public static final String constant69 = StringDecoder.lookupText("");
	public static final String constant70 = StringDecoder.lookupText("");
	public static final String constant71 = StringDecoder.lookupText("");
	public static final String constant72 = StringDecoder.lookupText("");
	public static final String constant73 = StringDecoder.lookupText("");
	public static final String constant74 = StringDecoder.lookupText("");
	public static final String constant75 = StringDecoder.lookupText("");
	public static final String constant76 = StringDecoder.lookupText("");
	public static final String constant77 = StringDecoder.lookupText("");
	public static final String constant78 = StringDecoder.lookupText("");
	public static final String constant79 = StringDecoder.lookupText("");
	public static final String constant80 = StringDecoder.lookupText("");
	public static final String constant81 = StringDecoder.lookupText("");
	public static final String constant82 = StringDecoder.lookupText("");
	public static final String constant83 = StringDecoder.lookupText("");
	public static final String constant84 = StringDecoder.lookupText("");
	public static final String constant85 = StringDecoder.lookupText("");
	public static final String constant86 = StringDecoder.lookupText("");
	public static final String constant87 = StringDecoder.lookupText("");
	public static final String constant88 = StringDecoder.lookupText("");
	public static final String constant89 = StringDecoder.lookupText("");
	public static final String constant90 = StringDecoder.lookupText("");
	public static final String constant91 = StringDecoder.lookupText("");
	public static final String constant92 = StringDecoder.lookupText("");
	public static final String constant93 = StringDecoder.lookupText("");
	public static final String constant94 = StringDecoder.lookupText("");
	public static final String constant95 = StringDecoder.lookupText("");
	public static final String constant96 = StringDecoder.lookupText("");
	public static final String constant97 = StringDecoder.lookupText("");
	public static final String constant98 = StringDecoder.lookupText("");
	public static final String constant99 = StringDecoder.lookupText("");
	public static final String constant100 = StringDecoder.lookupText("");
	public static final String constant101 = StringDecoder.lookupText("");
	public static final String constant102 = StringDecoder.lookupText("");
	public static final String constant103 = StringDecoder.lookupText("");
	public static final String constant104 = StringDecoder.lookupText("");
	public static final String constant105 = StringDecoder.lookupText("");
	public static final String constant106 = StringDecoder.lookupText("");
	public static final String constant107 = StringDecoder.lookupText("");
	public static final String constant108 = StringDecoder.lookupText("");
	public static final String constant109 = StringDecoder.lookupText("");
	public static final String constant110 = StringDecoder.lookupText("");
	public static final String constant111 = StringDecoder.lookupText("");
	public static final String constant112 = StringDecoder.lookupText("");
	public static final String constant113 = StringDecoder.lookupText("");
	public static final String constant114 = StringDecoder.lookupText("");
	public static final String constant115 = StringDecoder.lookupText("");
	public static final String constant116 = StringDecoder.lookupText("");
	public static final String constant117 = StringDecoder.lookupText("");
	public static final String constant118 = StringDecoder.lookupText("");
	public static final String constant119 = StringDecoder.lookupText("");
	public static final String constant120 = StringDecoder.lookupText("");
	public static final String constant121 = StringDecoder.lookupText("");
	public static final String constant122 = StringDecoder.lookupText("");
	public static final String constant123 = StringDecoder.lookupText("");
	public static final String constant124 = StringDecoder.lookupText("");
	public static final String constant125 = StringDecoder.lookupText("");
	public static final String constant126 = StringDecoder.lookupText("");
	public static final String constant127 = StringDecoder.lookupText("");
	public static final String constant128 = StringDecoder.lookupText("");
	public static final String constant129 = StringDecoder.lookupText("");
	public static final String constant130 = StringDecoder.lookupText("");
	public static final String constant131 = StringDecoder.lookupText("");
	public static final String constant132 = StringDecoder.lookupText("");
	public static final String constant133 = StringDecoder.lookupText("");
	public static final String constant134 = StringDecoder.lookupText("");
	public static final String constant135 = StringDecoder.lookupText("");
	public static final String constant136 = StringDecoder.lookupText("");
	public static final String constant137 = StringDecoder.lookupText("");
	public static final String constant138 = StringDecoder.lookupText("");
	public static final String constant139 = StringDecoder.lookupText("");
	public static final String constant140 = StringDecoder.lookupText("");
	public static final String constant141 = StringDecoder.lookupText("");
	public static final String constant142 = StringDecoder.lookupText("");
	public static final String constant143 = StringDecoder.lookupText("");
	public static final String constant144 = StringDecoder.lookupText("");
	public static final String constant145 = StringDecoder.lookupText("");
	public static final String constant146 = StringDecoder.lookupText("");
	public static final String constant147 = StringDecoder.lookupText("");
	public static final String constant148 = StringDecoder.lookupText("");
	public static final String constant149 = StringDecoder.lookupText("");
	public static final String constant150 = StringDecoder.lookupText("");
	public static final String constant151 = StringDecoder.lookupText("");
	public static final String constant152 = StringDecoder.lookupText("");
	public static final String constant153 = StringDecoder.lookupText("");
	public static final String constant154 = StringDecoder.lookupText("");
	public static final String constant155 = StringDecoder.lookupText("");
	public static final String constant156 = StringDecoder.lookupText("");
	public static final String constant157 = StringDecoder.lookupText("");
	public static final String constant158 = StringDecoder.lookupText("");
	public static final String constant159 = StringDecoder.lookupText("");
	public static final String constant160 = StringDecoder.lookupText("");
	public static final String constant161 = StringDecoder.lookupText("");
	public static final String constant162 = StringDecoder.lookupText("");
	public static final String constant163 = StringDecoder.lookupText("");
	public static final String constant164 = StringDecoder.lookupText("");
	public static final String constant165 = StringDecoder.lookupText("");
	public static final String constant166 = StringDecoder.lookupText("");
	public static final String constant167 = StringDecoder.lookupText("");
	public static final String constant168 = StringDecoder.lookupText("");
	public static final String constant169 = StringDecoder.lookupText("");
	public static final String constant170 = StringDecoder.lookupText("");
	public static final String constant171 = StringDecoder.lookupText("");
	public static final String constant172 = StringDecoder.lookupText("");
	public static final String constant173 = StringDecoder.lookupText("");
	public static final String constant174 = StringDecoder.lookupText("");
	public static final String constant175 = StringDecoder.lookupText("");
	public static final String constant176 = StringDecoder.lookupText("");
	public static final String constant177 = StringDecoder.lookupText("");
	public static final String constant178 = StringDecoder.lookupText("");
	public static final String constant179 = StringDecoder.lookupText("");
	public static final String constant180 = StringDecoder.lookupText("");
	public static final String constant181 = StringDecoder.lookupText("");
	public static final String constant182 = StringDecoder.lookupText("");
	public static final String constant183 = StringDecoder.lookupText("");
	public static final String constant184 = StringDecoder.lookupText("");
	public static final String constant185 = StringDecoder.lookupText("");
	public static final String constant186 = StringDecoder.lookupText("");
	public static final String constant187 = StringDecoder.lookupText("");
	public static final String constant188 = StringDecoder.lookupText("");
	public static final String constant189 = StringDecoder.lookupText("");
	public static final String constant190 = StringDecoder.lookupText("");
	public static final String constant191 = StringDecoder.lookupText("");
	public static final String constant192 = StringDecoder.lookupText("");
	public static final String constant193 = StringDecoder.lookupText("");
	public static final String constant194 = StringDecoder.lookupText("");
	public static final String constant195 = StringDecoder.lookupText("");
	public static final String constant196 = StringDecoder.lookupText("");
	public static final String constant197 = StringDecoder.lookupText("");
	public static final String constant198 = StringDecoder.lookupText("");
	public static final String constant199 = StringDecoder.lookupText("");
	public static final String constant200 = StringDecoder.lookupText("");
	public static final String constant201 = StringDecoder.lookupText("");
	public static final String constant202 = StringDecoder.lookupText("");
	public static final String constant203 = StringDecoder.lookupText("");
	public static final String constant204 = StringDecoder.lookupText("");
	public static final String constant205 = StringDecoder.lookupText("");
	public static final String constant206 = StringDecoder.lookupText("");
	public static final String constant207 = StringDecoder.lookupText("");
	public static final String constant208 = StringDecoder.lookupText("");
	public static final String constant209 = StringDecoder.lookupText("");
	public static final String constant210 = StringDecoder.lookupText("");
	public static final String constant211 = StringDecoder.lookupText("");
	public static final String constant212 = StringDecoder.lookupText("");
	public static final String constant213 = StringDecoder.lookupText("");
	public static final String constant214 = StringDecoder.lookupText("");
	public static final String constant215 = StringDecoder.lookupText("");
	public static final String constant216 = StringDecoder.lookupText("");
	public static final String constant217 = StringDecoder.lookupText("");
	public static final String constant218 = StringDecoder.lookupText("");
	public static final String constant219 = StringDecoder.lookupText("");
	public static final String constant220 = StringDecoder.lookupText("");
	public static final String constant221 = StringDecoder.lookupText("");
	public static final String constant222 = StringDecoder.lookupText("");
	public static final String constant223 = StringDecoder.lookupText("");
	public static final String constant224 = StringDecoder.lookupText("");
	public static final String constant225 = StringDecoder.lookupText("");
	public static final String constant226 = StringDecoder.lookupText("");
	public static final String constant227 = StringDecoder.lookupText("");
	public static final String constant228 = StringDecoder.lookupText("");
	public static final String constant229 = StringDecoder.lookupText("");
	public static final String constant230 = StringDecoder.lookupText("");
	public static final String constant231 = StringDecoder.lookupText("");
	public static final String constant232 = StringDecoder.lookupText("");
	public static final String constant233 = StringDecoder.lookupText("");
	public static final String constant234 = StringDecoder.lookupText("");
	
	/**
	 * Public entry that hands eventName and args to sendEvent without checking either, so a null
	 * name or null args reaches AnalyticsTracker.track unchanged. Any logic added here also
	 * applies to events sent from a builder.
	 */
	public static void logEvent(String eventName, JSONObject args) {
		sendEvent(eventName, args);
	}
	
	/**
	 * Each call returns a fresh builder with its own empty JSONObject, so two builders never share
	 * parameters. Nothing is sent until send is called on the result, and a builder dropped
	 * without send produces no event.
	 */
	public static EventBuilder createEvent(String eventName) {
		return new EventBuilder(eventName);
	}
	
	/**
	 * The caller's eventName does not become the event name. The event name and the parameter key
	 * both come from StringDecoder, and eventName becomes the value of that one string parameter,
	 * so the tracker sees it as data under a fixed event.
	 */
	public static void trackEvent(String eventName) {
        // The log line is written before the event is built, so it appears even if building or
        // sending below throws.
        Logger.log(StringDecoder.lookupText(""), eventName);

        // putString swallows its own failures, so send is still reached if the put fails. If
        // eventName is null, org.json's put removes the key, and the event goes out with empty
        // params.
        DebugLogger.createEvent(StringDecoder.lookupText(""))
            .putString(StringDecoder.lookupText(""), eventName)
            .send();
	}
	
	/**
	 * getInstance is called for every event rather than cached, so whatever instance it returns at
	 * that moment gets the event. Exceptions from track are not caught here. They propagate to
	 * logEvent's caller and, through send, to whoever called send on a builder.
	 */
	private static void sendEvent(String eventName, JSONObject args) {
        AnalyticsTracker.getInstance().track(eventName, args);
    }

    /**
     * Mutable accumulator for one event: eventName is fixed at construction and params grows with
     * each put. It holds no locks, so concurrent puts on one builder all reach the same JSONObject
     * with no synchronization added here.
     */
    public static final class EventBuilder {
        /**
         * Stored as given, including null, and read only in send.
         */
        private final String eventName;
        /**
         * Created once per builder and never replaced. send passes this same object, not a copy,
         * so puts made after send change the object that was already handed over.
         */
        private final JSONObject params;

        /**
         * Same result as createEvent; either way params starts empty.
         */
        public EventBuilder(String eventName) {
            this.eventName = eventName;
            this.params = new JSONObject();
        }

        /**
         * org.json rejects NaN and infinite values with JSONException, and the catch swallows it.
         * For example, putDouble("ratio", 0.0 / 0.0) leaves ratio absent, or still holding an
         * earlier value, and the chain continues. A null key also fails here and is ignored the
         * same way.
         */
        public EventBuilder putDouble(String key, double value) {
            try {
                params.put(key, value);
            } catch (Exception e) {

            }
            // The builder is returned whether or not the put succeeded, which keeps chaining
            // possible. The caller gets no signal that a value was dropped.
            return this;
        }

        /**
         * An int is always a valid JSON number, so only a null key reaches the catch. A repeated
         * key overwrites the earlier value: putInt("n", 1).putInt("n", 2) leaves n = 2.
         */
        public EventBuilder putInt(String key, int value) {
            try {
                params.put(key, value);
            } catch (Exception e) {

            }
            // Chaining relies on this return even when the put was skipped.
            return this;
        }

        /**
         * The value is kept as a long, so numbers outside the int range, such as 3000000000L, are
         * not truncated. As with putInt, only a null key fails, and that failure is ignored.
         */
        public EventBuilder putLong(String key, long value) {
            try {
                params.put(key, value);
            } catch (Exception e) {

            }
            // Same chaining rule as the other put methods.
            return this;
        }

        /**
         * In org.json a null value removes the key instead of storing JSON null, so putString("k",
         * "a").putString("k", null) leaves k absent. Non-null strings are stored as given;
         * escaping happens only when the object is serialized.
         */
        public EventBuilder putString(String key, String value) {
            try {
                params.put(key, value);
            } catch (Exception e) {

            }
            // Returned even when the key was removed or the put failed.
            return this;
        }

        /**
         * Can be called more than once. Each call forwards the same params object with whatever it
         * holds at that moment, so there is one tracker call per send, and the builder is not
         * reset afterwards.
         */
        public void send() {
            // This goes through the public logEvent, not the private sendEvent, so builder events
            // take the same path as direct calls. It also initializes DebugLogger if that has not
            // happened yet, running every field initializer above before the first event is sent.
            DebugLogger.logEvent(eventName, params);
        }
    }
}
