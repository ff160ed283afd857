/*
 * Defines a set of protocol buffer messages and enums: sensor readings, touch points, key and
 * motion events with per-pointer coordinates, plus connection, sensor and touch-action codes. The
 * static block builds one shared file descriptor and pairs each message descriptor with a
 * field-accessor table, which the messages and builders later fetch through k_() and d(). Incoming
 * bytes pass through each class's PARSER into a private parsing constructor, which fills immutable
 * fields and presence bits and keeps unrecognized data as unknown fields. Outgoing data is
 * assembled in a Builder and frozen by buildPartial or build. It is then written by a(output)
 * after b() has computed and cached the encoded size.
 */
package com.garretix.sdk.proto;

import com.google.a.ab;
import com.google.a.ac;
import com.google.a.ae;
import com.google.a.ak;
import com.google.a.p;
import com.google.a.q;
import com.google.a.w;
import com.google.a.x;
import com.google.a.z;

import java.io.IOException;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holder for the descriptor state and every generated message type. The outer class's static
 * initialization must finish before any field table is used, because each table is created inside
 * it.
 */
public final class SdkMessages {
    /**
     * Assigned only from the assigner callback during static initialization, so it stays null
     * until g.a has run.
     */
    private static com.google.a.i.g fileDescriptor;
    /**
     * Each message descriptor is final and set exactly once, by index lookup in the static block.
     * The matching field table beside it is what the classes' k_() and d() bind to their own
     * message and builder classes.
     */
    private static final com.google.a.i.a_2 apInfoDescriptor;
    /**
     * Field tables combine a descriptor with an ordered list of accessor names. The name order
     * must follow the message's field order, or accessors would be attached to the wrong fields.
     */
    private static com.google.a.n.g apInfoFieldTable;
    private static final com.google.a.i.a_2 networkInfoDescriptor;
    private static com.google.a.n.g networkInfoFieldTable;
    private static final com.google.a.i.a_2 gpsInfoDescriptor;
    private static com.google.a.n.g gpsInfoFieldTable;
    private static final com.google.a.i.a_2 deviceInfoDescriptor;
    private static com.google.a.n.g deviceInfoFieldTable;
    private static final com.google.a.i.a_2 eightFieldMessageDescriptor;
    private static com.google.a.n.g eightFieldMessageFieldTable;
    private static final com.google.a.i.a_2 pointerCoordsDescriptor;
    private static com.google.a.n.g pointerCoordsFieldTable;
    private static final com.google.a.i.a_2 motionEventDescriptor;
    private static com.google.a.n.g motionEventFieldTable;
    private static final com.google.a.i.a_2 keyEventDescriptor;
    private static com.google.a.n.g keyEventFieldTable;
    private static final com.google.a.i.a_2 touchPointDescriptor;
    private static com.google.a.n.g touchPointFieldTable;
    private static final com.google.a.i.a_2 touchPointsDescriptor;
    private static com.google.a.n.g touchPointsFieldTable;
    private static final com.google.a.i.a_2 sensorEventDescriptor;
    private static com.google.a.n.g sensorEventFieldTable;
    private static final com.google.a.i.a_2 videoConfigDescriptor;
    private static com.google.a.n.g videoConfigFieldTable;
    private static final com.google.a.i.a_2 keyValDescriptor;
    private static com.google.a.n.g keyValFieldTable;
    private static final com.google.a.i.a_2 nameValueDescriptor;
    private static com.google.a.n.g nameValueFieldTable;
    private static final com.google.a.i.a_2 serviceWithBuiltinDescriptor;
    private static com.google.a.n.g serviceWithBuiltinFieldTable;
    private static final com.google.a.i.a_2 serviceDescriptor;
    private static com.google.a.n.g serviceFieldTable;
    private static final com.google.a.i.a_2 addressDescriptor;
    private static com.google.a.n.g addressFieldTable;
    private static final com.google.a.i.a_2 fiveFieldMessageDescriptor;
    private static com.google.a.n.g fiveFieldMessageFieldTable;
    private static final com.google.a.i.a_2 firstPeerDescriptor;
    private static com.google.a.n.g firstPeerFieldTable;
    private static final com.google.a.i.a_2 emptyMessageDescriptor;
    private static com.google.a.n.g emptyMessageFieldTable;
    private static final com.google.a.i.a_2 secondPeerDescriptor;
    private static com.google.a.n.g secondPeerFieldTable;
    private static final com.google.a.i.a_2 secondNameValueDescriptor;
    private static com.google.a.n.g secondNameValueFieldTable;
    private static final com.google.a.i.a_2 proxyInfoDescriptor;
    private static com.google.a.n.g proxyInfoFieldTable;
    private static final com.google.a.i.a_2 startOptionsDescriptor;
    private static com.google.a.n.g startOptionsFieldTable;

    // Builds the file descriptor from the serialized descriptor data, then looks up each message type by index.
    static {
        // The serialized descriptor parts that are handed to g.a. The message types they declare
        // must appear in the same order as the numeric g().get(i) lookups below.
        String[] descriptorData = {"",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                ""};
        // Callback that g.a invokes with the built file descriptor. Storing it here is the only
        // way fileDescriptor gets a value.
        com.google.a.i.g.a_2 assigner = new com.google.a.i.g.a_2() {
            @Override
            public com.google.a.k a(com.google.a.i.g file) {
                // Must run before the lookups below, because each lookup goes through
                // getDescriptor() and would fail on a null file.
                SdkMessages.fileDescriptor = file;
                // Returning null means the callback hands no object back to g.a.
                return null;
            }
        };
        // Builds the file with an empty dependency array, so the descriptor data can refer to no
        // types from other files.
        com.google.a.i.g.a(descriptorData, new com.google.a.i.g[0], assigner);
        // Position 0 in the file's message list. Every later index through 23 must match the
        // declaration order in the descriptor data, or a class would read and write fields by
        // another message's layout.
        apInfoDescriptor = (com.google.a.i.a_2) getDescriptor().g().get(0);
        // Four accessor names for the message at index 0, given in field order.
        apInfoFieldTable = new com.google.a.n.g(apInfoDescriptor, new String[]{"ApMac", "ApName", "Rssi", "IsConnected"});
        networkInfoDescriptor = (com.google.a.i.a_2) getDescriptor().g().get(1);
        networkInfoFieldTable = new com.google.a.n.g(networkInfoDescriptor, new String[]{"IpAddr", "ConnectionType", "OperationId", "CellularId", ""});
        gpsInfoDescriptor = (com.google.a.i.a_2) getDescriptor().g().get(2);
        gpsInfoFieldTable = new com.google.a.n.g(gpsInfoDescriptor, new String[]{"CoordinateType", "Longtitude", "Latitude"});
        deviceInfoDescriptor = (com.google.a.i.a_2) getDescriptor().g().get(3);
        // The device-information table has the longest name list in this block. Entries map to
        // fields by position, so inserting or removing a name shifts every later accessor.
        deviceInfoFieldTable = new com.google.a.n.g(deviceInfoDescriptor,
                new String[]{"Imei", "Imsi", "Serial", "AndroidId", "Idfa", "Mac", "Platform", "App", "", "",
                "Model", "DeviceName", "Vendor", "", "", "AndroidVer", "Net", "Resolution", "Orientation", "Via",
                "ClientAddr", "Section", "NetworkInfo", "GpsInfo", "Extra", "PackageList"});
        // Index 4 of the file's message list.
        eightFieldMessageDescriptor = (com.google.a.i.a_2) getDescriptor().g().get(4);
        eightFieldMessageFieldTable = new com.google.a.n.g(eightFieldMessageDescriptor,
                new String[]{"", "", "", "", "", "", "", ""});
        // Index 5 is the layout that the PointerCoords class binds to through
        // pointerCoordsFieldTable.
        pointerCoordsDescriptor = (com.google.a.i.a_2) getDescriptor().g().get(5);
        pointerCoordsFieldTable = new com.google.a.n.g(pointerCoordsDescriptor,
                new String[]{"AXISORIENTATION", "", "AXISY", "AXISSIZE", "AXISPRESSURE", "AXISTOOLMINOR",
                "AXISTOOLMAJOR", "AXISTOUCHMINOR", "AXISTOUCHMAJOR"});
        // Index 6 is the layout bound by MotionEvent2, whose twelve fields match the twelve names
        // listed here.
        motionEventDescriptor = (com.google.a.i.a_2) getDescriptor().g().get(6);
        motionEventFieldTable = new com.google.a.n.g(motionEventDescriptor,
                new String[]{"Action", "DownTime", "EventTime", "MetaState", "XPrecision", "YPrecision", "DeviceId",
                "EdgeFlag", "Source", "Flags", "PointerIds", "PointerCoords"});
        // Index 7 is used by KeyEvent2, a message with a single field, so a single name is listed.
        keyEventDescriptor = (com.google.a.i.a_2) getDescriptor().g().get(7);
        keyEventFieldTable = new com.google.a.n.g(keyEventDescriptor, new String[]{"KeyCode"});
        // Index 8 is used by TouchPoint, whose eight fields match the eight entries here.
        touchPointDescriptor = (com.google.a.i.a_2) getDescriptor().g().get(8);
        touchPointFieldTable = new com.google.a.n.g(touchPointDescriptor, new String[]{"", "", "", "", "", "", "", ""});
        // Index 9 is used by TouchPoints, whose one repeated field matches the single name.
        touchPointsDescriptor = (com.google.a.i.a_2) getDescriptor().g().get(9);
        touchPointsFieldTable = new com.google.a.n.g(touchPointsDescriptor, new String[]{"Points"});
        // Index 10 is used by SensorEvent: type, accuracy and the repeated values, in field-number
        // order.
        sensorEventDescriptor = (com.google.a.i.a_2) getDescriptor().g().get(10);
        sensorEventFieldTable = new com.google.a.n.g(sensorEventDescriptor, new String[]{"Type", "Accuracy", "Values"});
        // Index 11, with eleven accessor names.
        videoConfigDescriptor = (com.google.a.i.a_2) getDescriptor().g().get(11);
        videoConfigFieldTable = new com.google.a.n.g(videoConfigDescriptor,
                new String[]{"Resolution", "FrameRate", "BitrateLimit", "Orientation", "ScreenSize", "Profile",
                "Quality", "BitrateMode", "GopLength", "ParamsOnly", "Int32Params"});
        keyValDescriptor = (com.google.a.i.a_2) getDescriptor().g().get(12);
        keyValFieldTable = new com.google.a.n.g(keyValDescriptor, new String[]{"Key", "Val"});
        nameValueDescriptor = (com.google.a.i.a_2) getDescriptor().g().get(13);
        nameValueFieldTable = new com.google.a.n.g(nameValueDescriptor, new String[]{"Name", "Value"});
        serviceWithBuiltinDescriptor = (com.google.a.i.a_2) getDescriptor().g().get(14);
        serviceWithBuiltinFieldTable = new com.google.a.n.g(serviceWithBuiltinDescriptor, new String[]{"PackName", "ServiceName", "Builtin", "FullPath", "Params"});
        serviceDescriptor = (com.google.a.i.a_2) getDescriptor().g().get(15);
        serviceFieldTable = new com.google.a.n.g(serviceDescriptor, new String[]{"PackName", "ServiceName", "FullPath", "Params"});
        addressDescriptor = (com.google.a.i.a_2) getDescriptor().g().get(16);
        addressFieldTable = new com.google.a.n.g(addressDescriptor, new String[]{"Addr", "ServerAddr"});
        fiveFieldMessageDescriptor = (com.google.a.i.a_2) getDescriptor().g().get(17);
        fiveFieldMessageFieldTable = new com.google.a.n.g(fiveFieldMessageDescriptor, new String[]{"", "", "", "", ""});
        firstPeerDescriptor = (com.google.a.i.a_2) getDescriptor().g().get(18);
        firstPeerFieldTable = new com.google.a.n.g(firstPeerDescriptor, new String[]{"PeerId"});
        emptyMessageDescriptor = (com.google.a.i.a_2) getDescriptor().g().get(19);
        emptyMessageFieldTable = new com.google.a.n.g(emptyMessageDescriptor, new String[0]);
        secondPeerDescriptor = (com.google.a.i.a_2) getDescriptor().g().get(20);
        secondPeerFieldTable = new com.google.a.n.g(secondPeerDescriptor, new String[]{"PeerId"});
        secondNameValueDescriptor = (com.google.a.i.a_2) getDescriptor().g().get(21);
        secondNameValueFieldTable = new com.google.a.n.g(secondNameValueDescriptor, new String[]{"Name", "Value"});
        proxyInfoDescriptor = (com.google.a.i.a_2) getDescriptor().g().get(22);
        proxyInfoFieldTable = new com.google.a.n.g(proxyInfoDescriptor,
                new String[]{"ProxyType", "ProxyAddr", "Provider", "OptionsStatic", "OptionsWx", "OptionsAyu",
                "OptionsWiair", "OptionsWxp", "Options"});
        // Index 23 is the last lookup. Adding a message to the descriptor data would need its own
        // index and table after this one.
        startOptionsDescriptor = (com.google.a.i.a_2) getDescriptor().g().get(23);
        startOptionsFieldTable = new com.google.a.n.g(startOptionsDescriptor,
                new String[]{"Background", "MaxTtl", "Mute", "Root", "Ephemeral", "AllowDetach", "Assist", "Plugin",
                "PluginPath", "PluginScript", "BaiduCert", "ProxyType", "ProxyAddr", "ProxyUser", "ProxyPasswd",
                "ProxyKey", "HostList", "ProxyInfo", "FengwooPlugin", "PluginInfo", "Dependencies"});
    }

    /**
     * Returns the file that the assigner stored. Code outside this class reaches it only after
     * class initialization, so the value is already set by then.
     */
    public static com.google.a.i.g getDescriptor() {
        return fileDescriptor;
    }

    /**
     * Sensor kinds and their wire numbers. The first constructor argument is the declaration
     * position and the second is the number written to the wire; the two differ for most
     * constants.
     */
    public enum SensorType
            implements ac {
        SENSOR_ACCELEROMETER(0, 1),
        SENSOR_ORIENTATION(1, 3),
        SENSOR_GYROSCOPE(2, 4),
        SENSOR_MAGNETIC_FIELD(3, 2),
        SENSOR_GRAVITY(4, 9),
        SENSOR_LINEAR_ACCELERATION(5, 10),
        SENSOR_AMBIENT_TEMPERATURE(6, 13),
        SENSOR_LIGHT(7, 5),
        SENSOR_PRESSURE(8, 6);

        /**
         * Present to satisfy the library's enum-map contract. No lookup in this enum goes through
         * it.
         */
        private static p.b_2<SensorType> internalValueMap = new p.b_2<SensorType>() {};
        /**
         * Cached copy of values(), which avoids creating a new array on each access.
         */
        private static final SensorType[] VALUES = values();
        private final int index;
        private final int number;

        /**
         * Supplies the wire number that serialization writes, for example through output.d(1,
         * type.a()) in SensorEvent.
         */
        @Override
        public final int a() {
            return this.number;
        }

        /**
         * Maps a wire number back to a constant. For example, 2 yields SENSOR_MAGNETIC_FIELD,
         * which is declared fourth with index 3. Numbers not listed, such as 7, yield null, and
         * parsers then store the raw value as an unknown field.
         */
        public static SensorType valueOf(int value) {
            switch (value) {
                case 1:
                    return SENSOR_ACCELEROMETER;
                case 2:
                    return SENSOR_MAGNETIC_FIELD;
                case 3:
                    return SENSOR_ORIENTATION;
                case 4:
                    return SENSOR_GYROSCOPE;
                case 5:
                    return SENSOR_LIGHT;
                case 6:
                    return SENSOR_PRESSURE;
                case 9:
                    return SENSOR_GRAVITY;
                case 10:
                    return SENSOR_LINEAR_ACCELERATION;
                case 13:
                    return SENSOR_AMBIENT_TEMPERATURE;
                // Null, not an exception, signals an unmapped number. Every caller in this file
                // checks for null.
                default:
                    return null;
            }
        }


        /**
         * Both values are fixed when the constant is declared; only number is ever exposed,
         * through a().
         */
        private SensorType(int index, int value) {
            this.index = index;
            this.number = value;
        }
    }

    /**
     * Touch-action codes. Wire numbers start at 1, so each number is the declaration index plus
     * one.
     */
    public enum TouchAction
            implements ac {
        ACTION_UP(0, 1),
        ACTION_DOWN(1, 2),
        ACTION_MOVE(2, 3);

        private static p.b_2<TouchAction> internalValueMap = new p.b_2<TouchAction>() {};
        private static final TouchAction[] VALUES = values();
        private final int index;
        private final int number;

        @Override
        public final int a() {
            return this.number;
        }

        /**
         * 0 is not mapped and returns null. A zero tool value in TouchPoint input therefore goes
         * to unknown fields rather than becoming ACTION_UP.
         */
        public static TouchAction valueOf(int value) {
            switch (value) {
                case 1:
                    return ACTION_UP;
                case 2:
                    return ACTION_DOWN;
                case 3:
                    return ACTION_MOVE;
                default:
                    return null;
            }
        }


        private TouchAction(int index, int value) {
            this.index = index;
            this.number = value;
        }
    }

    /**
     * Connection states. S_INVALID is numbered -1 and the others count up from 0, so index is
     * always the number plus one.
     */
    public enum ConnectionState
            implements ac {
        S_INVALID(0, -1),
        S_READY(1, 0),
        S_QUEUEING(2, 1),
        S_CLOSED(3, 2),
        S_BACKGROUND(4, 3),
        S_PENDING(5, 4),
        S_CLOSING(6, 5);

        private static p.b_2<ConnectionState> internalValueMap = new p.b_2<ConnectionState>() {};
        private static final ConnectionState[] VALUES = values();
        private final int index;
        private final int number;

        @Override
        public final int a() {
            return this.number;
        }

        /**
         * Accepts -1 through 5; any other value returns null.
         */
        public static ConnectionState valueOf(int value) {
            switch (value) {
                // A negative wire number is still matched here, because the switch handles it like
                // any other int.
                case -1:
                    return S_INVALID;
                case 0:
                    return S_READY;
                case 1:
                    return S_QUEUEING;
                case 2:
                    return S_CLOSED;
                case 3:
                    return S_BACKGROUND;
                case 4:
                    return S_PENDING;
                case 5:
                    return S_CLOSING;
                default:
                    return null;
            }
        }


        private ConnectionState(int index, int value) {
            this.index = index;
            this.number = value;
        }
    }

    /**
     * Marker interface with no methods of its own. It only joins the message class and its builder
     * under z.
     */
    public static interface SensorEventOrBuilder extends z {
    }

    /**
     * Immutable sensor reading: an optional enum type (field 1), an optional int accuracy (field
     * 2) and a repeated float list (field 3). It has no required fields.
     */
    public static final class SensorEvent
            extends com.google.a.n
            implements SdkMessages.SensorEventOrBuilder {
        private static final long serialVersionUID = 0L;
        /**
         * The parser delegates straight to the parsing constructor. Required-field checks are not
         * made here, so parsed messages may still fail a().
         */
        public static ab<SensorEvent> PARSER = new com.google.a.c() {
            @Override
            public Object b(com.google.a.f input, com.google.a.l extensionRegistry)
                    throws q {
                // Bridge from the library's untyped parse method to the typed one below.
                return parsePartialFrom(input, extensionRegistry);
            }

            public SdkMessages.SensorEvent parsePartialFrom(com.google.a.f input, com.google.a.l extensionRegistry)
                    throws q {
                return new SdkMessages.SensorEvent(input, extensionRegistry);
            }
        };
        /**
         * Built with the no-init constructor, so its fields stay null until the static block at
         * the end of the class runs initFields().
         */
        private static final SensorEvent DEFAULT_INSTANCE = new SensorEvent(true);
        /**
         * Presence bits: 0x1 marks type as set and 0x2 marks accuracy as set. The values list has
         * no bit; its presence is simply whether it is non-empty.
         */
        private int bitField0;
        /**
         * Holds SENSOR_ACCELEROMETER when the field is absent, so hasType() rather than a null
         * check tells whether it was set.
         */
        private SdkMessages.SensorType type;
        private int accuracy;
        private List<Float> values;
        /**
         * Collects fields this class does not recognize, and enum numbers that valueOf could not
         * map. They are written back after the known fields.
         */
        private final ak unknownFields;

        /**
         * A(), B(), b() and z() satisfy the library's abstract methods by forwarding to toBuilder,
         * getDefaultInstanceForType and the two newBuilderForType overloads.
         */
        @Override
        public x.a_2 A() {
            return toBuilder();
        }

        @Override
        public w B() {
            return getDefaultInstanceForType();
        }

        @Override
        protected w.a_2 b(com.google.a.n.b_2 parent) {
            return newBuilderForType(parent);
        }

        @Override
        public w.a_2 z() {
            return newBuilderForType();
        }

        /**
         * Used by buildPartial. Only the unknown fields come from the builder here; buildPartial
         * assigns every other field after construction.
         */
        private SensorEvent(com.google.a.n.a_2<?> builder) {
            super(builder);
            this.unknownFields = builder.h();
        }

        /**
         * The flag is ignored. This constructor exists so the default instance can be created
         * without running initFields.
         */
        private SensorEvent(boolean noInit) {
            this.unknownFields = ak.f();
        }


        public static SensorEvent getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public SensorEvent getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public final ak h() {
            return this.unknownFields;
        }

        /**
         * Reads tags until end of input or a stop signal, filling fields as it goes. Whatever was
         * read before a failure stays in the message attached to the thrown exception.
         */
        private SensorEvent(com.google.a.f input, com.google.a.l extensionRegistry)
                throws q {
            // Sets defaults first, so fields that are missing from the input read as defaults
            // rather than null.
            initFields();
            // Local builder for unknown fields. It is frozen into this.unknownFields in the
            // finally block.
            ak.a_2 unknownFields = ak.c();


            boolean done = false;
            // Bit 0x4 records that values now refers to a fresh ArrayList created during this
            // parse. Until that happens it is the shared empty list, which cannot be added to.
            int mutable_bitField0_ = 0;
            try {
                while (!done) {
                    // Each tag is (field number << 3) | wire type. For example, 26 is field 3 with
                    // wire type 2, and 0 means no more input.
                    int tag = input.a();
                    switch (tag) {
                        // Tag 0 marks the end of the input and stops the loop normally.
                        case 0:
                            done = true;
                            break;
                        // Field 1 as a varint. An unmapped number such as 7 is recorded under
                        // field 1 in the unknown fields, leaving type at its default and bit 0x1
                        // clear.
                        case 8:
                            int rawValue = input.o();
                            // The raw number is read first, so it can be kept as an unknown field
                            // when it is not mapped.
                            SdkMessages.SensorType value = SdkMessages.SensorType.valueOf(rawValue);
                            if (value == null) {
                                unknownFields.a(1, rawValue);
                            } else {
                                this.bitField0 |= 0x1;
                                this.type = value;
                            }
                            break;
                        // Tag 16 is field 2 as a varint, read into accuracy.
                        case 16:
                            this.bitField0 |= 0x2;
                            this.accuracy = input.g();
                            break;
                        // Packed form of field 3: a length prefix followed by consecutive floats.
                        // For example, a length of 12 holds three 4-byte floats.
                        case 26:
                            // t() reads the declared byte length and d() receives it. The value
                            // d() returns is passed back to e() once the run has been read.
                            int length = input.d(input.t());
                            // Allocates only when bytes remain, so a zero-length packed run leaves
                            // values as the shared empty list and bit 0x4 clear.
                            if (((mutable_bitField0_ & 0x4) != 4) && (input.y() > 0)) {
                                this.values = new ArrayList<>();
                                mutable_bitField0_ |= 0x4;
                            }
                            // Reads floats while y() reports bytes left in the packed run.
                            while (input.y() > 0) {
                                this.values.add(Float.valueOf(input.d()));
                            }
                            // Ends the packed run, so the next tag is read from the data that
                            // follows it.
                            input.e(length);
                            break;
                        // Tag 29 is field 3 with wire type 5, one float per tag. Packed and single
                        // entries append to the same list in input order.
                        case 29:
                            // Same one-time allocation as the packed branch. It is needed because
                            // the list from initFields is immutable.
                            if ((mutable_bitField0_ & 0x4) != 4) {
                                this.values = new ArrayList<>();
                                mutable_bitField0_ |= 0x4;
                            }
                            this.values.add(Float.valueOf(input.d()));
                            break;
                        // Unrecognized tags are handed to a(...), which records them in
                        // unknownFields. A false return ends parsing.
                        default:
                            if (!a(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (q e) {
                // Attaches this partly filled message to the exception, so mergeFrom in the
                // builder can recover it through e.a(). IOExceptions are wrapped into q with the
                // same message.
                throw e.a(this);
            } catch (IOException e) {
                throw new q(e.getMessage()).a(this);
            } finally {
                // Runs on success and on failure, so even a partial message exposes an
                // unmodifiable list rather than the parser's ArrayList.
                if ((mutable_bitField0_ & 0x4) == 4) {
                    this.values = Collections.unmodifiableList(this.values);
                }
                // The unknown fields are frozen here whatever the outcome. W() runs last, after
                // all fields are assigned.
                this.unknownFields = unknownFields.b();
                W();
            }
        }


        /**
         * Binds the shared SensorEvent field table to this class and its Builder for reflective
         * field access.
         */
        @Override
        protected com.google.a.n.g k_() {
            return SdkMessages.sensorEventFieldTable.a(SensorEvent.class, Builder.class);
        }


        /**
         * Returns the shared PARSER, so every instance parses the same way.
         */
        @Override
        public ab<SensorEvent> j() {
            return PARSER;
        }


        /**
         * True only if a mapped type number was read or set. An unmapped input number leaves this
         * false.
         */
        public boolean hasType() {
            return (this.bitField0 & 0x1) == 1;
        }


        /**
         * Never null after construction. When hasType() is false it returns SENSOR_ACCELEROMETER.
         */
        public SdkMessages.SensorType getType() {
            return this.type;
        }


        public boolean hasAccuracy() {
            return (this.bitField0 & 0x2) == 2;
        }


        /**
         * Returns 0 when accuracy was never set; hasAccuracy() separates that from an explicit 0.
         */
        public int getAccuracy() {
            return this.accuracy;
        }


        /**
         * Returns an unmodifiable or empty list, so callers cannot change the message through it.
         */
        public List<Float> getValuesList() {
            return this.values;
        }


        /**
         * Defaults that every constructor path except the builder one relies on. The builder path
         * copies values over them in buildPartial.
         */
        private void initFields() {
            this.type = SdkMessages.SensorType.SENSOR_ACCELEROMETER;
            this.accuracy = 0;
            this.values = Collections.emptyList();
        }


        /**
         * Cache for a(): -1 means not checked yet, 0 means missing required data and 1 means
         * complete.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * The message has no required fields, so the first call stores 1 and every call returns
         * true.
         */
        @Override
        public final boolean a() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }

            this.memoizedIsInitialized = 1;
            return true;
        }


        /**
         * Writes the known fields in field-number order, then the unknown fields. Fields whose
         * presence bit is clear are skipped.
         */
        @Override
        public void a(com.google.a.g output)
                throws IOException {
            // Computes and caches the serialized size before writing anything, so the cached value
            // is ready for use during the write.
            b();

            // An unset type is left out of the output, even though getType() would return a
            // default value.
            if ((this.bitField0 & 0x1) == 1) {
                output.d(1, this.type.a());
            }
            if ((this.bitField0 & 0x2) == 2) {
                output.a(2, this.accuracy);
            }
            // Each float is written with its own field-3 tag rather than as a packed run, which is
            // why b() counts one tag byte per value.
            for (int i = 0; i < this.values.size(); i++) {
                output.a(3, this.values.get(i).floatValue());
            }
            // Unknown fields are appended after the known ones, so data this class could not
            // interpret still reaches the output.
            h().a(output);
        }


        /**
         * Cached because no field of the message is reassigned after construction. -1 means the
         * size has not been computed yet.
         */
        private int memoizedSerializedSize = -1;

        /**
         * Adds up the encoded size of each present field, the repeated floats and the unknown
         * fields, then caches the total.
         */
        @Override
        public int b() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            // Starts counting from zero on the first call; later calls return the cached value
            // above.
            size = 0;
            if ((this.bitField0 & 0x1) == 1) {
                size += com.google.a.g.h(1, this.type.a());
            }
            if ((this.bitField0 & 0x2) == 2) {
                size += com.google.a.g.e(2, this.accuracy);
            }
            // Four data bytes per float. For example, three values contribute 12 bytes here.
            size += 4 * getValuesList().size();
            // Plus one tag byte per float, since tag 29 fits in one byte. With the same three
            // values, the total is 12 + 3 = 15 bytes.
            size += 1 * getValuesList().size();
            // Adds the stored unknown fields, so the total matches what a(output) writes.
            size += h().b();
            this.memoizedSerializedSize = size;
            return size;
        }


        /**
         * Java serialization goes through the superclass's replacement object rather than this
         * class's fields.
         */
        @Override
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }


        /**
         * Every builder starts empty; none shares state with another instance.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }


        public Builder newBuilderForType() {
            return newBuilder();
        }


        /**
         * Copies the prototype's set fields into a new builder. A default-instance prototype is
         * skipped by mergeFrom and gives an empty builder.
         */
        public static Builder newBuilder(SensorEvent prototype) {
            return newBuilder().mergeFrom(prototype);
        }


        /**
         * Builder pre-filled from this message; changes to it do not affect this message.
         */
        public Builder toBuilder() {
            return newBuilder(this);
        }


        /**
         * Builder tied to a parent b_2, used when this message is edited as a nested part of
         * another builder.
         */
        protected Builder newBuilderForType(com.google.a.n.b_2 parent) {
            Builder builder = new Builder(parent);

            return builder;
        }


        /**
         * Mutable counterpart of SensorEvent. In bitField0, 0x1 and 0x2 are presence bits, and 0x4
         * means values is an ArrayList that this builder owns and may add to.
         */
        public static final class Builder
                extends com.google.a.n.a_2
                implements SdkMessages.SensorEventOrBuilder {
            /**
             * Shares its low bits with the message's presence layout, but 0x4 has a different
             * meaning here: list ownership.
             */
            private int bitField0;
            private int accuracy;
            /**
             * Starts at the same default as the message, so an unset type builds to
             * SENSOR_ACCELEROMETER.
             */
            private SdkMessages.SensorType type = SdkMessages.SensorType.SENSOR_ACCELEROMETER;
            /**
             * Starts as the shared empty list. The first add goes through ensureValuesIsMutable,
             * which copies it.
             */
            private List<Float> values = Collections.emptyList();

            /**
             * Overrides from here to u() map the library's abstract names onto mergeFrom, copy,
             * buildPartial and build.
             */
            @Override
            public w B() {
                return getDefaultInstanceForType();
            }

            /**
             * Several library entry points for merging from input, copying and building all end in
             * the same typed methods below.
             */
            @Override
            public com.google.a.a_2.a_3 a(com.google.a.f input, com.google.a.l extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public com.google.a.a_2.a_3 a(w other) {
                return mergeFrom(other);
            }

            @Override
            public com.google.a.a_2.a_3 b() {
                return copy();
            }

            @Override
            public com.google.a.b_2.a_2 b(com.google.a.f input, com.google.a.l extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public com.google.a.b_2.a_2 c() {
                return copy();
            }

            @Override
            public w.a_2 c(w other) {
                return mergeFrom(other);
            }

            @Override
            public x.a_2 c(com.google.a.f input, com.google.a.l extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public Object clone() throws CloneNotSupportedException {
                return copy();
            }

            /**
             * q() and clone() both return a new builder holding this builder's current state.
             */
            @Override
            public com.google.a.n.a_2 q() {
                return copy();
            }

            /**
             * r() and t() skip the required-field check; s() and u() go through build(), which
             * applies it.
             */
            @Override
            public w r() {
                return buildPartial();
            }

            @Override
            public w s() {
                return build();
            }

            @Override
            public x t() {
                return buildPartial();
            }

            @Override
            public x u() {
                return build();
            }


            /**
             * Same field table as the message's k_(), bound to the builder's class.
             */
            @Override
            protected com.google.a.n.g d() {
                return SdkMessages.sensorEventFieldTable.a(SdkMessages.SensorEvent.class, Builder.class);
            }


            /**
             * Only reachable through create(), so new builders come from newBuilder() or copy().
             */
            private Builder() {
                maybeForceBuilderInitialization();
            }


            /**
             * Parent-aware form used by newBuilderForType(parent).
             */
            private Builder(com.google.a.n.b_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }


            /**
             * SensorEvent has no nested message fields, so this check has nothing to set up.
             */
            private void maybeForceBuilderInitialization() {
                if (SdkMessages.SensorEvent.c_3) ;
            }


            /**
             * Factory used by newBuilder and copy.
             */
            private static Builder create() {
                return new Builder();
            }


            /**
             * Builds a snapshot, then merges it into a new builder. Because buildPartial hands
             * over the values list and clears 0x4, both builders later copy before they add.
             */
            public Builder copy() {
                return create().mergeFrom(buildPartial());
            }


            /**
             * Returns the shared descriptor for index 10 in the file.
             */
            @Override
            public com.google.a.i.a_2 l_() {
                return SdkMessages.sensorEventDescriptor;
            }


            /**
             * The default instance is shared by all builders and messages of this type.
             */
            public SdkMessages.SensorEvent getDefaultInstanceForType() {
                return SdkMessages.SensorEvent.getDefaultInstance();
            }


            /**
             * Runs the result's required-field check. SensorEvent's a() always returns true, so
             * this path never throws.
             */
            public SdkMessages.SensorEvent build() {
                SdkMessages.SensorEvent result = buildPartial();
                // When the check fails, b(result) creates the exception that is thrown.
                if (!result.a()) {
                    throw b(result);
                }
                return result;
            }


            /**
             * Creates the message and copies every field, but sets only the presence bits that
             * were set here. An unset accuracy still carries its value, but hasAccuracy() reports
             * false.
             */
            public SdkMessages.SensorEvent buildPartial() {
                SdkMessages.SensorEvent result = new SdkMessages.SensorEvent(this);
                // Snapshot of the builder's bits, so the copy stays consistent with the bits that
                // were read.
                int from_bitField0_ = this.bitField0;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x1) == 1) {
                    to_bitField0_ |= 1;
                }
                // Type is copied whether or not it was set. The bit decides whether it is reported
                // and written.
                result.type = this.type;
                if ((from_bitField0_ & 0x2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.accuracy = this.accuracy;
                // Wraps the owned ArrayList as unmodifiable before sharing it with the result.
                if ((this.bitField0 & 0x4) == 4) {
                    this.values = Collections.unmodifiableList(this.values);

                    // 0xFFFFFFFB is ~0x4, so this clears the ownership bit. A later addValues must
                    // then copy instead of changing the list the result now holds.
                    this.bitField0 &= 0xFFFFFFFB;
                }
                // Result and builder now point to the same list, which this builder will no longer
                // modify.
                result.values = this.values;
                // Bit 0x4 is never carried over, because the message tracks list presence by
                // emptiness, not by a bit.
                result.bitField0 = to_bitField0_;
                y();
                return result;
            }


            /**
             * Uses the typed merge when possible; other message types fall back to the
             * superclass's generic merge.
             */
            public Builder mergeFrom(w other) {
                if ((other instanceof SdkMessages.SensorEvent)) {
                    return mergeFrom((SdkMessages.SensorEvent) other);
                }
                // Generic merge for a message not of this type, handled by the superclass.
                super.a(other);
                return this;
            }


            /**
             * Set scalar fields in other overwrite those here, and lists are appended. For
             * example, this [1.0] merged with other [2.0, 3.0] gives [1.0, 2.0, 3.0].
             */
            public Builder mergeFrom(SdkMessages.SensorEvent other) {
                // Merging the default instance changes nothing, so the method returns early.
                if (other == SdkMessages.SensorEvent.getDefaultInstance()) {
                    return this;
                }
                if (other.hasType()) {
                    setType(other.getType());
                }
                if (other.hasAccuracy()) {
                    setAccuracy(other.getAccuracy());
                }
                // An empty list in other leaves this list untouched, and D() is not called.
                if (!other.values.isEmpty()) {
                    // If this list is empty, other's list is adopted without copying. Ownership is
                    // then cleared, so the first later add copies it.
                    if (this.values.isEmpty()) {
                        this.values = other.values;
                        this.bitField0 &= 0xFFFFFFFB;
                    } else {
                        // Otherwise a private ArrayList is ensured, so other's list, which may be
                        // shared, is not modified.
                        ensureValuesIsMutable();
                        this.values.addAll(other.values);
                    }
                    D();
                }
                // Unknown fields of other are merged in as well, so they survive a round trip
                // through the builder.
                c(other.h());
                return this;
            }


            /**
             * Parses a whole message from input and merges it. On failure, whatever was parsed is
             * still merged before the exception is rethrown.
             */
            public Builder mergeFrom(com.google.a.f input, com.google.a.l extensionRegistry)
                    throws IOException {
                SdkMessages.SensorEvent parsedMessage = null;
                try {
                    parsedMessage = SdkMessages.SensorEvent.PARSER.b(input, extensionRegistry);
                } catch (q e) {
                    // Recovers the partial message that the parsing constructor attached to the
                    // exception.
                    parsedMessage = (SdkMessages.SensorEvent) e.a();
                    throw e;
                } finally {
                    // Runs in finally, so a partly parsed message is merged even while the
                    // exception propagates.
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }


            /**
             * A null type is rejected with NullPointerException rather than clearing the field.
             */
            public Builder setType(SdkMessages.SensorType value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0 |= 1;
                this.type = value;
                D();
                return this;
            }


            /**
             * Any int is accepted; setting a value marks it present, even when the value is 0.
             */
            public Builder setAccuracy(int value) {
                this.bitField0 |= 2;
                this.accuracy = value;
                D();
                return this;
            }


            /**
             * Copies the list only when this builder does not own it, so repeated adds copy at
             * most once per ownership period.
             */
            private void ensureValuesIsMutable() {
                if ((this.bitField0 & 0x4) != 4) {
                    this.values = new ArrayList<>(this.values);
                    this.bitField0 |= 4;
                }
            }


            /**
             * Autoboxes the float, then adds it to the builder-owned list.
             */
            public Builder addValues(float value) {
                ensureValuesIsMutable();
                this.values.add(Float.valueOf(value));
                D();
                return this;
            }


            /**
             * No required fields, so the builder always reports itself complete.
             */
            @Override
            public final boolean a() {
                return true;
            }
        }

        static {
            // Runs after the DEFAULT_INSTANCE field initializer, filling in the defaults that the
            // no-init constructor skipped. Without this, getValuesList() on the default would
            // return null.
            DEFAULT_INSTANCE.initFields();
        }
    }

    public static interface TouchPointsOrBuilder extends z {
    }

    /**
     * Immutable container for a repeated list of TouchPoint messages under field 1. It is complete
     * only when every contained point has its required fields.
     */
    public static final class TouchPoints
            extends com.google.a.n
            implements SdkMessages.TouchPointsOrBuilder {
        private static final long serialVersionUID = 0L;
        /**
         * The parser hands off to the parsing constructor, which reads each nested point with
         * TouchPoint.PARSER.
         */
        public static ab<TouchPoints> PARSER = new com.google.a.c() {
            @Override
            public Object b(com.google.a.f input, com.google.a.l extensionRegistry)
                    throws q {
                return parsePartialFrom(input, extensionRegistry);
            }

            public SdkMessages.TouchPoints parsePartialFrom(com.google.a.f input, com.google.a.l extensionRegistry)
                    throws q {
                return new SdkMessages.TouchPoints(input, extensionRegistry);
            }
        };
        /**
         * Default instance whose list is filled in by the static block at the end of the class.
         */
        private static final TouchPoints DEFAULT_INSTANCE = new TouchPoints(true);
        /**
         * Unmodifiable after parsing or building. It is the shared empty list when no points are
         * present.
         */
        private List<SdkMessages.TouchPoint> points;
        private final ak unknownFields;

        @Override
        public x.a_2 A() {
            return toBuilder();
        }

        @Override
        public w B() {
            return getDefaultInstanceForType();
        }

        @Override
        protected w.a_2 b(com.google.a.n.b_2 parent) {
            return newBuilderForType(parent);
        }

        @Override
        public w.a_2 z() {
            return newBuilderForType();
        }

        /**
         * Builder path; buildPartial assigns points right after this constructor returns.
         */
        private TouchPoints(com.google.a.n.a_2<?> builder) {
            super(builder);
            this.unknownFields = builder.h();
        }

        /**
         * Leaves points null until initFields runs from the static block.
         */
        private TouchPoints(boolean noInit) {
            this.unknownFields = ak.f();
        }


        public static TouchPoints getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public TouchPoints getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public final ak h() {
            return this.unknownFields;
        }

        /**
         * Reads each field-1 entry as a nested message and appends it in input order.
         */
        private TouchPoints(com.google.a.f input, com.google.a.l extensionRegistry)
                throws q {
            initFields();
            ak.a_2 unknownFields = ak.c();


            boolean done = false;
            // Bit 0x1 records that points was replaced by a fresh ArrayList during this parse.
            int mutable_bitField0_ = 0;
            try {
                while (!done) {
                    int tag = input.a();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 10 is field 1 with wire type 2, a length-prefixed nested TouchPoint.
                        case 10:
                            // Allocates on the first point, because the default list from
                            // initFields cannot be added to.
                            if ((mutable_bitField0_ & 0x1) != 1) {
                                this.points = new ArrayList<>();
                                mutable_bitField0_ |= 1;
                            }
                            // The nested parse uses the same extension registry. A failure inside
                            // it propagates and is handled by the catch blocks below.
                            this.points.add(input.a(SdkMessages.TouchPoint.PARSER, extensionRegistry));
                            break;
                        default:
                            if (!a(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (q e) {
                // Attaches the partial container so the builder's mergeFrom can keep the points
                // read so far.
                throw e.a(this);
            } catch (IOException e) {
                throw new q(e.getMessage()).a(this);
            } finally {
                // Freezes the list only if it was allocated in this parse; otherwise it stays the
                // shared empty list.
                if ((mutable_bitField0_ & 0x1) == 1) {
                    this.points = Collections.unmodifiableList(this.points);
                }
                this.unknownFields = unknownFields.b();
                W();
            }
        }


        /**
         * Binds the TouchPoints field table to this class and its builder.
         */
        @Override
        protected com.google.a.n.g k_() {
            return SdkMessages.touchPointsFieldTable.a(TouchPoints.class, Builder.class);
        }


        @Override
        public ab<TouchPoints> j() {
            return PARSER;
        }


        /**
         * Count of points read or built, or 0 for the default.
         */
        public int getPointsCount() {
            return this.points.size();
        }


        /**
         * Throws IndexOutOfBoundsException for an index outside 0 to count minus 1.
         */
        public SdkMessages.TouchPoint getPoints(int index) {
            return this.points.get(index);
        }


        /**
         * Defaults applied before parsing, and to the default instance by the static block.
         */
        private void initFields() {
            this.points = Collections.emptyList();
        }


        private byte memoizedIsInitialized = -1;

        /**
         * Checks each point's own required fields, stops at the first failing one and caches the
         * result in memoizedIsInitialized.
         */
        @Override
        public final boolean a() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            // For example, with three points where the second lacks y, the loop stops at index 1
            // and stores 0.
            for (int i = 0; i < getPointsCount(); i++) {
                if (!getPoints(i).a()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            this.memoizedIsInitialized = 1;
            return true;
        }


        /**
         * Writes each point as its own length-prefixed field-1 entry, followed by the unknown
         * fields.
         */
        @Override
        public void a(com.google.a.g output)
                throws IOException {
            // Fills this message's size cache before writing; the per-point sizes are computed
            // there through g.e.
            b();

            // Points are written in list order, which is also the order parsing appends them.
            for (int i = 0; i < this.points.size(); i++) {
                output.b(1, this.points.get(i));
            }
            h().a(output);
        }


        private int memoizedSerializedSize = -1;

        /**
         * Total size is the sum of each point's field-1 encoding plus the unknown fields, cached
         * after the first call.
         */
        @Override
        public int b() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            // g.e(1, point) gives the size of one point encoded under field 1. The loop sums it
            // over the whole list.
            for (int i = 0; i < this.points.size(); i++) {
                size += com.google.a.g.e(1, this.points.get(i));
            }
            // Adds the unknown fields, matching the last step of a(output).
            size += h().b();
            this.memoizedSerializedSize = size;
            return size;
        }


        @Override
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }


        /**
         * Creates an empty builder without a parent.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }


        public Builder newBuilderForType() {
            return newBuilder();
        }


        /**
         * Starts a builder from an existing container through mergeFrom, so the default container
         * yields an empty builder.
         */
        public static Builder newBuilder(TouchPoints prototype) {
            return newBuilder().mergeFrom(prototype);
        }


        public Builder toBuilder() {
            return newBuilder(this);
        }


        /**
         * Parent-aware builder for nested editing.
         */
        protected Builder newBuilderForType(com.google.a.n.b_2 parent) {
            Builder builder = new Builder(parent);

            return builder;
        }


        /**
         * Mutable counterpart of TouchPoints. Points are held either in the plain list or, after
         * getPointsFieldBuilder runs, in pointsBuilder. Every accessor checks pointsBuilder first,
         * because the plain list is null from then on.
         */
        public static final class Builder
                extends com.google.a.n.a_2
                implements SdkMessages.TouchPointsOrBuilder {
            private int bitField0;
            /**
             * Non-null only once getPointsFieldBuilder has run. From that point it owns the
             * points, and the plain list is no longer used.
             */
            private ae<SdkMessages.TouchPoint, SdkMessages.TouchPoint.Builder, SdkMessages.TouchPointOrBuilder> pointsBuilder;
            /**
             * Starts as the shared empty list. Bit 0x1 of bitField0 marks it as an ArrayList this
             * builder owns.
             */
            private List<SdkMessages.TouchPoint> points = Collections.emptyList();

            /**
             * The overrides from here to u() forward the library's abstract names to the typed
             * methods in this builder.
             */
            @Override
            public w B() {
                return getDefaultInstanceForType();
            }

            @Override
            public com.google.a.a_2.a_3 a(com.google.a.f input, com.google.a.l extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public com.google.a.a_2.a_3 a(w other) {
                return mergeFrom(other);
            }

            @Override
            public com.google.a.a_2.a_3 b() {
                return copy();
            }

            @Override
            public com.google.a.b_2.a_2 b(com.google.a.f input, com.google.a.l extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public com.google.a.b_2.a_2 c() {
                return copy();
            }

            @Override
            public w.a_2 c(w other) {
                return mergeFrom(other);
            }

            @Override
            public x.a_2 c(com.google.a.f input, com.google.a.l extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public Object clone() throws CloneNotSupportedException {
                return copy();
            }

            @Override
            public com.google.a.n.a_2 q() {
                return copy();
            }

            @Override
            public w r() {
                return buildPartial();
            }

            @Override
            public w s() {
                return build();
            }

            @Override
            public x t() {
                return buildPartial();
            }

            @Override
            public x u() {
                return build();
            }


            /**
             * Same TouchPoints field table, bound to the builder's class.
             */
            @Override
            protected com.google.a.n.g d() {
                return SdkMessages.touchPointsFieldTable.a(SdkMessages.TouchPoints.class, Builder.class);
            }


            /**
             * Both constructors end with maybeForceBuilderInitialization, so the choice between
             * list and field builder is made at creation time.
             */
            private Builder() {
                maybeForceBuilderInitialization();
            }


            private Builder(com.google.a.n.b_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }


            /**
             * When c_3 is true, the points move into a field builder right away instead of staying
             * in the plain list.
             */
            private void maybeForceBuilderInitialization() {
                if (SdkMessages.TouchPoints.c_3) {
                    getPointsFieldBuilder();
                }
            }


            private static Builder create() {
                return new Builder();
            }


            /**
             * Snapshot then merge into a new builder, so the copy and the original share no
             * mutable list.
             */
            public Builder copy() {
                return create().mergeFrom(buildPartial());
            }


            @Override
            public com.google.a.i.a_2 l_() {
                return SdkMessages.touchPointsDescriptor;
            }


            public SdkMessages.TouchPoints getDefaultInstanceForType() {
                return SdkMessages.TouchPoints.getDefaultInstance();
            }


            /**
             * Throws through b(result) when any point is missing required fields; buildPartial
             * performs no such check.
             */
            public SdkMessages.TouchPoints build() {
                SdkMessages.TouchPoints result = buildPartial();
                if (!result.a()) {
                    throw b(result);
                }
                return result;
            }


            /**
             * Chooses the source of the points by which holder is active, then calls y().
             */
            public SdkMessages.TouchPoints buildPartial() {
                SdkMessages.TouchPoints result = new SdkMessages.TouchPoints(this);
                int from_bitField0_ = this.bitField0;
                // Plain-list path: the list is handed to the result after being made unmodifiable.
                if (this.pointsBuilder == null) {
                    // Freezes the list only while this builder owns it; otherwise it is already an
                    // immutable list.
                    if ((from_bitField0_ & 0x1) == 1) {
                        this.points = Collections.unmodifiableList(this.points);

                        this.bitField0 &= 0xFFFFFFFE;
                    }
                    result.points = this.points;
                } else {
                    // Field-builder path: e() supplies the list for the result.
                    result.points = this.pointsBuilder.e();
                }
                y();
                return result;
            }


            /**
             * Typed merge for TouchPoints. Any other message type uses the superclass's merge.
             */
            public Builder mergeFrom(w other) {
                if ((other instanceof SdkMessages.TouchPoints)) {
                    return mergeFrom((SdkMessages.TouchPoints) other);
                }
                super.a(other);
                return this;
            }


            /**
             * Appends other's points to this builder's points. Merging the default instance does
             * nothing.
             */
            public Builder mergeFrom(SdkMessages.TouchPoints other) {
                if (other == SdkMessages.TouchPoints.getDefaultInstance()) {
                    return this;
                }
                // Plain-list path: adopt other's list when this one is empty; otherwise copy and
                // append.
                if (this.pointsBuilder == null) {
                    if (!other.points.isEmpty()) {
                        // Adopting without copying is possible because other's list is
                        // unmodifiable. Clearing bit 0x1 forces a copy before the next add.
                        if (this.points.isEmpty()) {
                            this.points = other.points;
                            this.bitField0 &= 0xFFFFFFFE;
                        } else {
                            ensurePointsIsMutable();
                            this.points.addAll(other.points);
                        }
                        D();
                    }
                } else if (!other.points.isEmpty()) {
                    // If d() reports true, the field builder is dropped and other's list is
                    // adopted whole, instead of appending item by item.
                    if (this.pointsBuilder.d()) {
                        // b() is called on the old field builder before the reference is cleared,
                        // so it no longer refers to this builder.
                        this.pointsBuilder.b();
                        this.pointsBuilder = null;
                        this.points = other.points;
                        this.bitField0 &= 0xFFFFFFFE;
                        // A new field builder is set up only when c_3 is true; otherwise the plain
                        // list stays active.
                        this.pointsBuilder = (SdkMessages.TouchPoints.c_3 ? getPointsFieldBuilder() : null);
                    } else {
                        // Otherwise other's points are appended through the field builder.
                        this.pointsBuilder.a(other.points);
                    }
                }
                // Unknown fields from other are merged last.
                c(other.h());
                return this;
            }


            /**
             * Builder-side check: false as soon as any point lacks its required fields.
             */
            @Override
            public final boolean a() {
                for (int i = 0; i < getPointsCount(); i++) {
                    if (!getPoints(i).a()) {
                        return false;
                    }
                }
                return true;
            }


            /**
             * On a parse error, the points parsed before the failure are still merged, and then
             * the exception is rethrown.
             */
            public Builder mergeFrom(com.google.a.f input, com.google.a.l extensionRegistry)
                    throws IOException {
                SdkMessages.TouchPoints parsedMessage = null;
                try {
                    parsedMessage = SdkMessages.TouchPoints.PARSER.b(input, extensionRegistry);
                } catch (q e) {
                    parsedMessage = (SdkMessages.TouchPoints) e.a();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }


            /**
             * Makes a private ArrayList copy the first time this builder must modify a list it
             * does not own.
             */
            private void ensurePointsIsMutable() {
                if ((this.bitField0 & 0x1) != 1) {
                    this.points = new ArrayList<>(this.points);
                    this.bitField0 |= 1;
                }
            }


            /**
             * Counts through whichever holder is active, because points is null once the field
             * builder exists.
             */
            public int getPointsCount() {
                if (this.pointsBuilder == null) {
                    return this.points.size();
                }
                return this.pointsBuilder.c();
            }


            /**
             * Reads from whichever holder is active. An index out of range throws from the
             * underlying list or field builder.
             */
            public SdkMessages.TouchPoint getPoints(int index) {
                if (this.pointsBuilder == null) {
                    return this.points.get(index);
                }
                return this.pointsBuilder.a(index);
            }


            /**
             * Appends one point to whichever holder is active.
             */
            public Builder addPoints(SdkMessages.TouchPoint value) {
                if (this.pointsBuilder == null) {
                    // The plain-list path rejects null explicitly. The field-builder path passes
                    // the value straight to ae.a.
                    if (value == null) {
                        throw new NullPointerException();
                    }
                    ensurePointsIsMutable();
                    this.points.add(value);
                    D();
                } else {
                    // Field-builder path; the field builder takes the point directly.
                    this.pointsBuilder.a(value);
                }
                return this;
            }


            /**
             * Creates the field builder on first use. It receives the current list, whether this
             * builder owns that list (bit 0x1), C() and A().
             */
            private ae<SdkMessages.TouchPoint, SdkMessages.TouchPoint.Builder, SdkMessages.TouchPointOrBuilder> getPointsFieldBuilder() {
                if (this.pointsBuilder == null) {
                    // The ownership flag tells the field builder whether it may change the list in
                    // place or must copy it first.
                    this.pointsBuilder = new ae<>(this.points, (this.bitField0 & 0x1) == 1, C(), A());

                    // Clearing the plain list marks the switch, and every accessor then branches
                    // on pointsBuilder.
                    this.points = null;
                }
                return this.pointsBuilder;
            }
        }

        static {
            // Fills in the default instance's empty list after its construction above.
            DEFAULT_INSTANCE.initFields();
        }
    }

    /**
     * Marker interface joining TouchPoint and its builder under z.
     */
    public static interface TouchPointOrBuilder extends z {
    }

    /**
     * One touch sample with eight optional-or-required fields. Action, x, y and tool are required
     * for a() to pass; pressure, size, time and id are optional.
     */
    public static final class TouchPoint
            extends com.google.a.n
            implements SdkMessages.TouchPointOrBuilder {
        private static final long serialVersionUID = 0L;
        /**
         * The parser delegates to the parsing constructor; required fields are checked later
         * through a().
         */
        public static ab<TouchPoint> PARSER = new com.google.a.c() {
            @Override
            public Object b(com.google.a.f input, com.google.a.l extensionRegistry)
                    throws q {
                return parsePartialFrom(input, extensionRegistry);
            }

            public SdkMessages.TouchPoint parsePartialFrom(com.google.a.f input, com.google.a.l extensionRegistry)
                    throws q {
                return new SdkMessages.TouchPoint(input, extensionRegistry);
            }
        };
        /**
         * Default instance whose fields are set by the static block at the end of the class.
         */
        private static final TouchPoint DEFAULT_INSTANCE = new TouchPoint(true);
        /**
         * Presence bits in declaration order: 0x1 action, 0x2 x, 0x4 y, 0x8 pressure, 0x10 size,
         * 0x20 tool, 0x40 time, 0x80 id. They do not follow field numbers, since tool is field 4
         * but uses bit 0x20.
         */
        private int bitField0;
        private int action;
        private float x;
        private float y;
        /**
         * Pressure, size, time and id are doubles, each read with wire type 1 as 8 bytes. x and y
         * are 4-byte floats.
         */
        private double pressure;
        private double size;
        /**
         * Holds a TouchAction value. It defaults to ACTION_UP when unset, so hasTool() is what
         * tells set from unset.
         */
        private SdkMessages.TouchAction tool;
        /**
         * Field 7 in the wire layout, stored as a double.
         */
        private double time;
        private double id;
        private final ak unknownFields;

        /**
         * These overrides route the library's abstract names to toBuilder, the default instance
         * and newBuilderForType.
         */
        @Override
        public x.a_2 A() {
            return toBuilder();
        }

        @Override
        public w B() {
            return getDefaultInstanceForType();
        }

        @Override
        protected w.a_2 b(com.google.a.n.b_2 parent) {
            return newBuilderForType(parent);
        }

        @Override
        public w.a_2 z() {
            return newBuilderForType();
        }

        /**
         * Builder path; buildPartial copies all eight fields and the presence bits after this
         * returns.
         */
        private TouchPoint(com.google.a.n.a_2<?> builder) {
            super(builder);
            this.unknownFields = builder.h();
        }

        /**
         * Leaves tool null until initFields runs from the static block.
         */
        private TouchPoint(boolean noInit) {
            this.unknownFields = ak.f();
        }


        public static TouchPoint getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public TouchPoint getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public final ak h() {
            return this.unknownFields;
        }

        /**
         * Reads tags until end of input, setting the matching presence bit for each known field.
         * Unknown tags and unmapped tool numbers are kept as unknown fields.
         */
        private TouchPoint(com.google.a.f input, com.google.a.l extensionRegistry)
                throws q {
            initFields();
            ak.a_2 unknownFields = ak.c();


            // No list fields, so no local allocation flags are needed, unlike the repeated-field
            // parsers.
            boolean done = false;
            try {
                while (!done) {
                    int tag = input.a();
                    switch (tag) {
                        // Tag 0 means the input is exhausted.
                        case 0:
                            done = true;
                            break;
                        // Tag 8 is field 1 as a varint, read into action.
                        case 8:
                            this.bitField0 |= 1;
                            this.action = input.g();
                            break;
                        // Tag 21 is field 2 with wire type 5 (21 = 2 << 3 | 5), a 4-byte float.
                        case 21:
                            this.bitField0 |= 2;
                            this.x = input.d();
                            break;
                        // Tag 29 is field 3 with wire type 5, the y float.
                        case 29:
                            this.bitField0 |= 4;
                            this.y = input.d();
                            break;
                        // Tag 32 is field 4 as a varint, the tool enum. For example, a raw 0 or 4
                        // has no TouchAction and is recorded under field 4 in the unknown fields.
                        case 32:
                            int rawValue = input.o();
                            SdkMessages.TouchAction value = SdkMessages.TouchAction.valueOf(rawValue);
                            // An unmapped tool number leaves bit 0x20 clear, so a() later reports
                            // the message incomplete.
                            if (value == null) {
                                unknownFields.a(4, rawValue);
                            } else {
                                // Bit 0x20 for field 4, because the bits follow declaration order
                                // rather than field numbers.
                                this.bitField0 |= 0x20;
                                this.tool = value;
                            }
                            break;
                        // Tag 41 is field 5 with wire type 1 (41 = 5 << 3 | 1), an 8-byte double.
                        case 41:
                            this.bitField0 |= 8;
                            this.pressure = input.c();
                            break;
                        // Tag 49 is field 6 with wire type 1, the size double.
                        case 49:
                            this.bitField0 |= 16;
                            this.size = input.c();
                            break;
                        // Tag 57 is field 7 with wire type 1, the time double.
                        case 57:
                            this.bitField0 |= 64;
                            this.time = input.c();
                            break;
                        // Tag 65 is field 8 with wire type 1, the id double.
                        case 65:
                            this.bitField0 |= 128;
                            this.id = input.c();
                            break;
                        // Other tags go to a(...), which records them in unknownFields. A false
                        // result ends parsing.
                        default:
                            if (!a(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (q e) {
                // The partial point travels with the exception, so a builder merge can keep what
                // was read.
                throw e.a(this);
            } catch (IOException e) {
                throw new q(e.getMessage()).a(this);
            } finally {
                // Unknown fields are frozen whether parsing succeeds or fails.
                this.unknownFields = unknownFields.b();
                W();
            }
        }


        /**
         * Binds the TouchPoint field table to this class and its Builder.
         */
        @Override
        protected com.google.a.n.g k_() {
            return SdkMessages.touchPointFieldTable.a(TouchPoint.class, Builder.class);
        }


        @Override
        public ab<TouchPoint> j() {
            return PARSER;
        }


        /**
         * Reports whether action was read or set; getAction() returns 0 either way when it was
         * not.
         */
        public boolean hasAction() {
            return (this.bitField0 & 0x1) == 1;
        }


        public int getAction() {
            return this.action;
        }


        /**
         * Bit 0x2 marks x as present.
         */
        public boolean hasX() {
            return (this.bitField0 & 0x2) == 2;
        }


        public float getX() {
            return this.x;
        }


        public boolean hasY() {
            return (this.bitField0 & 0x4) == 4;
        }


        public float getY() {
            return this.y;
        }


        /**
         * Bit 0x8 marks pressure, which is field 5 on the wire.
         */
        public boolean hasPressure() {
            return (this.bitField0 & 0x8) == 8;
        }


        public double getPressure() {
            return this.pressure;
        }


        /**
         * Bit 0x10 marks size, which is field 6 on the wire.
         */
        public boolean hasSize() {
            return (this.bitField0 & 0x10) == 16;
        }


        public double getSize() {
            return this.size;
        }


        /**
         * Bit 0x20 marks tool, field 4. This check decides the required-field result for tool.
         */
        public boolean hasTool() {
            return (this.bitField0 & 0x20) == 32;
        }


        /**
         * Never null after construction; it returns ACTION_UP when hasTool() is false.
         */
        public SdkMessages.TouchAction getTool() {
            return this.tool;
        }


        public boolean hasTime() {
            return (this.bitField0 & 0x40) == 64;
        }


        public double getTime() {
            return this.time;
        }


        /**
         * Bit 0x80 marks id, field 8.
         */
        public boolean hasId() {
            return (this.bitField0 & 0x80) == 128;
        }


        public double getId() {
            return this.id;
        }


        /**
         * Zero defaults for numbers and ACTION_UP for tool, which any field left unset keeps.
         */
        private void initFields() {
            this.action = 0;
            this.x = 0.0F;
            this.y = 0.0F;
            this.pressure = 0.0D;
            this.size = 0.0D;
            // The non-null default lets getTool() be called without a null check even when tool is
            // absent.
            this.tool = SdkMessages.TouchAction.ACTION_UP;
            this.time = 0.0D;
            this.id = 0.0D;
        }


        /**
         * Cache for a(): -1 means unchecked, 0 means incomplete and 1 means complete.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * Checks the four required fields in order and caches the first failure. Pressure, size,
         * time and id are never checked.
         */
        @Override
        public final boolean a() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            // For example, a point with x, y and tool but no action fails here and stores 0.
            if (!hasAction()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasX()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasY()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            // A tool number that was unmapped during parsing leaves this bit clear, so the message
            // fails here.
            if (!hasTool()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            // Stored only after all four checks pass, so later calls return at once.
            this.memoizedIsInitialized = 1;
            return true;
        }


        /**
         * Writes the present fields in field-number order 1 to 8, then the unknown fields.
         */
        @Override
        public void a(com.google.a.g output)
                throws IOException {
            // Fills the size cache first, before any bytes are written.
            b();

            if ((this.bitField0 & 0x1) == 1) {
                output.a(1, this.action);
            }
            if ((this.bitField0 & 0x2) == 2) {
                output.a(2, this.x);
            }
            if ((this.bitField0 & 0x4) == 4) {
                output.a(3, this.y);
            }
            // Tool is written as field 4 before pressure (field 5), even though its presence bit
            // 0x20 is higher than pressure's 0x8.
            if ((this.bitField0 & 0x20) == 32) {
                output.d(4, this.tool.a());
            }
            // Pressure goes out as field 5, using the 0x8 presence bit.
            if ((this.bitField0 & 0x8) == 8) {
                output.a(5, this.pressure);
            }
            if ((this.bitField0 & 0x10) == 16) {
                output.a(6, this.size);
            }
            if ((this.bitField0 & 0x40) == 64) {
                output.a(7, this.time);
            }
            if ((this.bitField0 & 0x80) == 128) {
                output.a(8, this.id);
            }
            // Unknown fields follow the known ones, which keeps unmapped tool numbers in the
            // output.
            h().a(output);
        }


        /**
         * -1 until the first b() call; afterwards it holds the total for reuse.
         */
        private int memoizedSerializedSize = -1;

        /**
         * Adds up each present field's encoded size in the same order as a(output), then the
         * unknown fields, and caches the total.
         */
        @Override
        public int b() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((this.bitField0 & 0x1) == 1) {
                size += com.google.a.g.e(1, this.action);
            }
            if ((this.bitField0 & 0x2) == 2) {
                // g.b is used for float and double fields alike. It is overloaded by argument
                // type.
                size += com.google.a.g.b(2, this.x);
            }
            if ((this.bitField0 & 0x4) == 4) {
                size += com.google.a.g.b(3, this.y);
            }
            if ((this.bitField0 & 0x20) == 32) {
                // The enum contributes the size of its wire number, taken from tool.a().
                size += com.google.a.g.h(4, this.tool.a());
            }
            if ((this.bitField0 & 0x8) == 8) {
                // Each present double contributes its field-5-to-8 encoding through the same g.b
                // overload.
                size += com.google.a.g.b(5, this.pressure);
            }
            if ((this.bitField0 & 0x10) == 16) {
                size += com.google.a.g.b(6, this.size);
            }
            if ((this.bitField0 & 0x40) == 64) {
                size += com.google.a.g.b(7, this.time);
            }
            if ((this.bitField0 & 0x80) == 128) {
                size += com.google.a.g.b(8, this.id);
            }
            // Unknown fields count toward the total, so the size matches what is written.
            size += h().b();
            this.memoizedSerializedSize = size;
            return size;
        }


        @Override
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }


        /**
         * Empty builder, with tool at ACTION_UP and no presence bits set.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }


        public Builder newBuilderForType() {
            return newBuilder();
        }


        /**
         * Builder pre-filled with the prototype's present fields through mergeFrom.
         */
        public static Builder newBuilder(TouchPoint prototype) {
            return newBuilder().mergeFrom(prototype);
        }


        public Builder toBuilder() {
            return newBuilder(this);
        }


        /**
         * Parent-aware builder, used when a TouchPoint is edited inside a TouchPoints builder's
         * field builder.
         */
        protected Builder newBuilderForType(com.google.a.n.b_2 parent) {
            Builder builder = new Builder(parent);

            return builder;
        }


        /**
         * Mutable counterpart of TouchPoint. It uses the same presence-bit layout as the message,
         * so buildPartial can copy bits one to one.
         */
        public static final class Builder
                extends com.google.a.n.a_2
                implements SdkMessages.TouchPointOrBuilder {
            private int bitField0;
            private int action;
            private float x;
            private float y;
            private double pressure;
            private double size;
            private double time;
            private double id;
            /**
             * Starts at ACTION_UP, so an unset tool builds to that value with its presence bit
             * clear.
             */
            private SdkMessages.TouchAction tool = SdkMessages.TouchAction.ACTION_UP;

            /**
             * The overrides from here to u() map library names onto this builder's typed merge,
             * copy and build methods.
             */
            @Override
            public w B() {
                return getDefaultInstanceForType();
            }

            @Override
            public com.google.a.a_2.a_3 a(com.google.a.f input, com.google.a.l extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public com.google.a.a_2.a_3 a(w other) {
                return mergeFrom(other);
            }

            @Override
            public com.google.a.a_2.a_3 b() {
                return copy();
            }

            @Override
            public com.google.a.b_2.a_2 b(com.google.a.f input, com.google.a.l extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public com.google.a.b_2.a_2 c() {
                return copy();
            }

            @Override
            public w.a_2 c(w other) {
                return mergeFrom(other);
            }

            @Override
            public x.a_2 c(com.google.a.f input, com.google.a.l extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public Object clone() throws CloneNotSupportedException {
                return copy();
            }

            @Override
            public com.google.a.n.a_2 q() {
                return copy();
            }

            @Override
            public w r() {
                return buildPartial();
            }

            @Override
            public w s() {
                return build();
            }

            @Override
            public x t() {
                return buildPartial();
            }

            @Override
            public x u() {
                return build();
            }


            /**
             * Same TouchPoint field table as the message, bound to the builder class.
             */
            @Override
            protected com.google.a.n.g d() {
                return SdkMessages.touchPointFieldTable.a(SdkMessages.TouchPoint.class, Builder.class);
            }


            private Builder() {
                maybeForceBuilderInitialization();
            }


            private Builder(com.google.a.n.b_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }


            /**
             * TouchPoint has no nested message fields, so the check has nothing to set up.
             */
            private void maybeForceBuilderInitialization() {
                if (SdkMessages.TouchPoint.c_3) ;
            }


            private static Builder create() {
                return new Builder();
            }


            /**
             * Produces an independent builder with the same values and presence bits.
             */
            public Builder copy() {
                return create().mergeFrom(buildPartial());
            }


            @Override
            public com.google.a.i.a_2 l_() {
                return SdkMessages.touchPointDescriptor;
            }


            public SdkMessages.TouchPoint getDefaultInstanceForType() {
                return SdkMessages.TouchPoint.getDefaultInstance();
            }


            /**
             * Throws through b(result) unless action, x, y and tool are all set.
             */
            public SdkMessages.TouchPoint build() {
                SdkMessages.TouchPoint result = buildPartial();
                if (!result.a()) {
                    throw b(result);
                }
                return result;
            }


            /**
             * Copies all eight values unconditionally and each presence bit one for one, since the
             * builder and message share the same bit layout.
             */
            public SdkMessages.TouchPoint buildPartial() {
                SdkMessages.TouchPoint result = new SdkMessages.TouchPoint(this);
                int from_bitField0_ = this.bitField0;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.action = this.action;
                if ((from_bitField0_ & 0x2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.x = this.x;
                if ((from_bitField0_ & 0x4) == 4) {
                    to_bitField0_ |= 4;
                }
                result.y = this.y;
                if ((from_bitField0_ & 0x8) == 8) {
                    to_bitField0_ |= 8;
                }
                result.pressure = this.pressure;
                if ((from_bitField0_ & 0x10) == 16) {
                    to_bitField0_ |= 16;
                }
                result.size = this.size;
                // Bit 0x20 is the tool bit on both sides, so this check carries over presence for
                // field 4.
                if ((from_bitField0_ & 0x20) == 32) {
                    to_bitField0_ |= 32;
                }
                result.tool = this.tool;
                if ((from_bitField0_ & 0x40) == 64) {
                    to_bitField0_ |= 64;
                }
                result.time = this.time;
                if ((from_bitField0_ & 0x80) == 128) {
                    to_bitField0_ |= 128;
                }
                result.id = this.id;
                // Only the bits that were set here become present in the result.
                result.bitField0 = to_bitField0_;
                y();
                return result;
            }


            /**
             * Typed merge for TouchPoint; other message types go to the superclass's generic
             * merge.
             */
            public Builder mergeFrom(w other) {
                if ((other instanceof SdkMessages.TouchPoint)) {
                    return mergeFrom((SdkMessages.TouchPoint) other);
                }
                super.a(other);
                return this;
            }


            /**
             * Each field present in other overwrites the field here. Fields absent in other keep
             * their current values here.
             */
            public Builder mergeFrom(SdkMessages.TouchPoint other) {
                // The default instance has nothing set, so merging it would change nothing.
                if (other == SdkMessages.TouchPoint.getDefaultInstance()) {
                    return this;
                }
                if (other.hasAction()) {
                    setAction(other.getAction());
                }
                if (other.hasX()) {
                    setX(other.getX());
                }
                if (other.hasY()) {
                    setY(other.getY());
                }
                if (other.hasPressure()) {
                    setPressure(other.getPressure());
                }
                if (other.hasSize()) {
                    setSize(other.getSize());
                }
                // Goes through setTool, which would reject null. The tool of a message with bit
                // 0x20 set was a mapped value.
                if (other.hasTool()) {
                    setTool(other.getTool());
                }
                if (other.hasTime()) {
                    setTime(other.getTime());
                }
                if (other.hasId()) {
                    setId(other.getId());
                }
                // Unknown fields, including unmapped tool numbers from parsing, are merged too.
                c(other.h());
                return this;
            }


            /**
             * Builder-side check of the same four required fields as the message's a().
             */
            @Override
            public final boolean a() {
                if (!hasAction()) {
                    return false;
                }
                if (!hasX()) {
                    return false;
                }
                if (!hasY()) {
                    return false;
                }
                if (!hasTool()) {
                    return false;
                }
                return true;
            }


            /**
             * Parses one point and merges it. If parsing fails, the partial point is merged before
             * the exception is rethrown.
             */
            public Builder mergeFrom(com.google.a.f input, com.google.a.l extensionRegistry)
                    throws IOException {
                SdkMessages.TouchPoint parsedMessage = null;
                try {
                    parsedMessage = SdkMessages.TouchPoint.PARSER.b(input, extensionRegistry);
                } catch (q e) {
                    // The partial point comes from the exception, where the parsing constructor
                    // attached it.
                    parsedMessage = (SdkMessages.TouchPoint) e.a();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }


            /**
             * The presence checks here mirror the message's bits and are used by the builder's
             * a().
             */
            public boolean hasAction() {
                return (this.bitField0 & 0x1) == 1;
            }


            /**
             * Any int is accepted, and setting it marks action as present.
             */
            public Builder setAction(int value) {
                this.bitField0 |= 1;
                this.action = value;
                D();
                return this;
            }


            public boolean hasX() {
                return (this.bitField0 & 0x2) == 2;
            }


            public Builder setX(float value) {
                this.bitField0 |= 2;
                this.x = value;
                D();
                return this;
            }


            public boolean hasY() {
                return (this.bitField0 & 0x4) == 4;
            }


            public Builder setY(float value) {
                this.bitField0 |= 4;
                this.y = value;
                D();
                return this;
            }


            /**
             * Pressure has no has-method on the builder. Its bit 0x8 is still set, so buildPartial
             * marks it present.
             */
            public Builder setPressure(double value) {
                this.bitField0 |= 8;
                this.pressure = value;
                D();
                return this;
            }


            public Builder setSize(double value) {
                this.bitField0 |= 16;
                this.size = value;
                D();
                return this;
            }


            /**
             * Bit 0x20 drives the builder's required check for tool.
             */
            public boolean hasTool() {
                return (this.bitField0 & 0x20) == 32;
            }


            /**
             * Null is rejected rather than treated as clearing the field.
             */
            public Builder setTool(SdkMessages.TouchAction value) {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0 |= 32;
                this.tool = value;
                D();
                return this;
            }


            /**
             * Marks time present through bit 0x40.
             */
            public Builder setTime(double value) {
                this.bitField0 |= 64;
                this.time = value;
                D();
                return this;
            }


            /**
             * Marks id present through bit 0x80, the highest bit this message uses.
             */
            public Builder setId(double value) {
                this.bitField0 |= 128;
                this.id = value;
                D();
                return this;
            }
        }

        static {
            // Applies the zero and ACTION_UP defaults to the default instance after it is
            // constructed.
            DEFAULT_INSTANCE.initFields();
        }
    }

    /**
     * Marker interface joining KeyEvent2 and its builder under z.
     */
    public static interface KeyEventOrBuilder extends z {
    }

    /**
     * Immutable message with one required int key code in field 1.
     */
    public static final class KeyEvent2
            extends com.google.a.n
            implements SdkMessages.KeyEventOrBuilder {
        private static final long serialVersionUID = 0L;
        /**
         * The parser delegates to the parsing constructor; the required key code is checked only
         * through a().
         */
        public static ab<KeyEvent2> PARSER = new com.google.a.c() {
            @Override
            public Object b(com.google.a.f input, com.google.a.l extensionRegistry)
                    throws q {
                return parsePartialFrom(input, extensionRegistry);
            }

            public SdkMessages.KeyEvent2 parsePartialFrom(com.google.a.f input, com.google.a.l extensionRegistry)
                    throws q {
                return new SdkMessages.KeyEvent2(input, extensionRegistry);
            }
        };
        /**
         * Default instance with key code 0 and no presence bit, so it fails a().
         */
        private static final KeyEvent2 DEFAULT_INSTANCE = new KeyEvent2(true);
        /**
         * Only bit 0x1 is used; it marks the key code as present.
         */
        private int bitField0;
        private int keyCode;
        private final ak unknownFields;

        @Override
        public x.a_2 A() {
            return toBuilder();
        }

        @Override
        public w B() {
            return getDefaultInstanceForType();
        }

        @Override
        protected w.a_2 b(com.google.a.n.b_2 parent) {
            return newBuilderForType(parent);
        }

        @Override
        public w.a_2 z() {
            return newBuilderForType();
        }

        /**
         * Builder path; buildPartial fills in keyCode and the presence bit afterwards.
         */
        private KeyEvent2(com.google.a.n.a_2<?> builder) {
            super(builder);
            this.unknownFields = builder.h();
        }

        private KeyEvent2(boolean noInit) {
            this.unknownFields = ak.f();
        }


        public static KeyEvent2 getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public KeyEvent2 getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public final ak h() {
            return this.unknownFields;
        }

        /**
         * Reads field 1 and passes every other tag on to the unknown-field handling.
         */
        private KeyEvent2(com.google.a.f input, com.google.a.l extensionRegistry)
                throws q {
            initFields();
            ak.a_2 unknownFields = ak.c();


            boolean done = false;
            try {
                while (!done) {
                    int tag = input.a();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 8 is field 1 as a varint. A repeated occurrence overwrites the
                        // earlier value.
                        case 8:
                            this.bitField0 |= 0x1;
                            this.keyCode = input.g();
                            break;
                        // Unrecognized tags are kept in unknownFields unless a(...) signals a stop
                        // by returning false.
                        default:
                            if (!a(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (q e) {
                // Attaches the partial message to the exception before rethrowing it.
                throw e.a(this);
            } catch (IOException e) {
                throw new q(e.getMessage()).a(this);
            } finally {
                // Unknown fields are frozen on every exit path.
                this.unknownFields = unknownFields.b();
                W();
            }
        }


        /**
         * Binds the key-event field table, index 7 in the file, to this class.
         */
        @Override
        protected com.google.a.n.g k_() {
            return SdkMessages.keyEventFieldTable.a(KeyEvent2.class, Builder.class);
        }


        @Override
        public ab<KeyEvent2> j() {
            return PARSER;
        }


        /**
         * Separates a key code of 0 that was set from one that is missing.
         */
        public boolean hasKeyCode() {
            return (this.bitField0 & 0x1) == 1;
        }


        /**
         * Returns 0 when no key code was set.
         */
        public int getKeyCode() {
            return this.keyCode;
        }


        /**
         * Only one default is needed; it is applied to the default instance from the static block.
         */
        private void initFields() {
            this.keyCode = 0;
        }


        private byte memoizedIsInitialized = -1;

        /**
         * The cached check fails, and stores 0, when the key code is missing.
         */
        @Override
        public final boolean a() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            // The only required field. Without it, build() throws.
            if (!hasKeyCode()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }


        /**
         * Writes field 1 if present, then the unknown fields.
         */
        @Override
        public void a(com.google.a.g output)
                throws IOException {
            b();

            // Skipped when bit 0x1 is clear, so an unset key code is not written as 0.
            if ((this.bitField0 & 0x1) == 1) {
                output.a(1, this.keyCode);
            }
            h().a(output);
        }


        private int memoizedSerializedSize = -1;

        /**
         * Size of the optional field 1 plus the unknown fields, cached after the first call.
         */
        @Override
        public int b() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            // g.e gives the size of the key code encoded under field 1.
            if ((this.bitField0 & 0x1) == 1) {
                size += com.google.a.g.e(1, this.keyCode);
            }
            size += h().b();
            this.memoizedSerializedSize = size;
            return size;
        }


        @Override
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }


        /**
         * Empty builder with no key code set.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }


        public Builder newBuilderForType() {
            return newBuilder();
        }


        /**
         * Builder copied from the prototype; a default prototype leaves it empty.
         */
        public static Builder newBuilder(KeyEvent2 prototype) {
            return newBuilder().mergeFrom(prototype);
        }


        public Builder toBuilder() {
            return newBuilder(this);
        }


        protected Builder newBuilderForType(com.google.a.n.b_2 parent) {
            Builder builder = new Builder(parent);

            return builder;
        }


        /**
         * Mutable counterpart of KeyEvent2, holding one value and its presence bit.
         */
        public static final class Builder
                extends com.google.a.n.a_2
                implements SdkMessages.KeyEventOrBuilder {
            private int bitField0;
            private int keyCode;

            @Override
            public w B() {
                return getDefaultInstanceForType();
            }

            @Override
            public com.google.a.a_2.a_3 a(com.google.a.f input, com.google.a.l extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public com.google.a.a_2.a_3 a(w other) {
                return mergeFrom(other);
            }

            @Override
            public com.google.a.a_2.a_3 b() {
                return copy();
            }

            @Override
            public com.google.a.b_2.a_2 b(com.google.a.f input, com.google.a.l extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public com.google.a.b_2.a_2 c() {
                return copy();
            }

            @Override
            public w.a_2 c(w other) {
                return mergeFrom(other);
            }

            @Override
            public x.a_2 c(com.google.a.f input, com.google.a.l extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public Object clone() throws CloneNotSupportedException {
                return copy();
            }

            @Override
            public com.google.a.n.a_2 q() {
                return copy();
            }

            @Override
            public w r() {
                return buildPartial();
            }

            @Override
            public w s() {
                return build();
            }

            @Override
            public x t() {
                return buildPartial();
            }

            @Override
            public x u() {
                return build();
            }


            /**
             * Same key-event field table, bound to this builder's class.
             */
            @Override
            protected com.google.a.n.g d() {
                return SdkMessages.keyEventFieldTable.a(SdkMessages.KeyEvent2.class, Builder.class);
            }


            private Builder() {
                maybeForceBuilderInitialization();
            }


            private Builder(com.google.a.n.b_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }


            /**
             * No nested message fields, so the check has nothing to set up.
             */
            private void maybeForceBuilderInitialization() {
                if (SdkMessages.KeyEvent2.c_3) ;
            }


            private static Builder create() {
                return new Builder();
            }


            /**
             * Independent copy made through a snapshot and a merge.
             */
            public Builder copy() {
                return create().mergeFrom(buildPartial());
            }


            @Override
            public com.google.a.i.a_2 l_() {
                return SdkMessages.keyEventDescriptor;
            }


            public SdkMessages.KeyEvent2 getDefaultInstanceForType() {
                return SdkMessages.KeyEvent2.getDefaultInstance();
            }


            /**
             * Throws through b(result) when setKeyCode was never called and nothing set it through
             * a merge.
             */
            public SdkMessages.KeyEvent2 build() {
                SdkMessages.KeyEvent2 result = buildPartial();
                if (!result.a()) {
                    throw b(result);
                }
                return result;
            }


            /**
             * Copies the key code whether or not it was set; the presence bit follows bitField0.
             */
            public SdkMessages.KeyEvent2 buildPartial() {
                SdkMessages.KeyEvent2 result = new SdkMessages.KeyEvent2(this);
                int from_bitField0_ = this.bitField0;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.keyCode = this.keyCode;
                result.bitField0 = to_bitField0_;
                y();
                return result;
            }


            /**
             * Typed merge for KeyEvent2; any other message type uses the superclass's merge.
             */
            public Builder mergeFrom(w other) {
                if ((other instanceof SdkMessages.KeyEvent2)) {
                    return mergeFrom((SdkMessages.KeyEvent2) other);
                }
                super.a(other);
                return this;
            }


            /**
             * Overwrites the key code only when other has one, then merges other's unknown fields.
             */
            public Builder mergeFrom(SdkMessages.KeyEvent2 other) {
                if (other == SdkMessages.KeyEvent2.getDefaultInstance()) {
                    return this;
                }
                if (other.hasKeyCode()) {
                    setKeyCode(other.getKeyCode());
                }
                c(other.h());
                return this;
            }


            /**
             * Builder-side check of the single required field.
             */
            @Override
            public final boolean a() {
                if (!hasKeyCode()) {
                    return false;
                }
                return true;
            }


            /**
             * Merges a parsed KeyEvent2 into this builder, including a partial one when parsing
             * fails.
             */
            public Builder mergeFrom(com.google.a.f input, com.google.a.l extensionRegistry)
                    throws IOException {
                SdkMessages.KeyEvent2 parsedMessage = null;
                try {
                    parsedMessage = SdkMessages.KeyEvent2.PARSER.b(input, extensionRegistry);
                } catch (q e) {
                    parsedMessage = (SdkMessages.KeyEvent2) e.a();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }


            public boolean hasKeyCode() {
                return (this.bitField0 & 0x1) == 1;
            }


            /**
             * Marks the key code present, which is all the required check looks for.
             */
            public Builder setKeyCode(int value) {
                this.bitField0 |= 1;
                this.keyCode = value;
                D();
                return this;
            }
        }

        static {
            // Sets the default key code on the default instance after construction.
            DEFAULT_INSTANCE.initFields();
        }
    }

    /**
     * Marker interface joining MotionEvent2 and its builder under z.
     */
    public static interface MotionEventOrBuilder extends z {
    }

    /**
     * Immutable motion event with ten required scalar fields (1 to 10), a repeated int list of
     * pointer ids (field 11) and a repeated list of PointerCoords (field 12). It is complete only
     * if every contained PointerCoords is complete too.
     */
    public static final class MotionEvent2
            extends com.google.a.n
            implements SdkMessages.MotionEventOrBuilder {
        private static final long serialVersionUID = 0L;
        /**
         * The parser delegates to the parsing constructor. Both list fields are filled in while
         * parsing.
         */
        public static ab<MotionEvent2> PARSER = new com.google.a.c() {
            @Override
            public Object b(com.google.a.f input, com.google.a.l extensionRegistry)
                    throws q {
                return parsePartialFrom(input, extensionRegistry);
            }

            public SdkMessages.MotionEvent2 parsePartialFrom(com.google.a.f input, com.google.a.l extensionRegistry)
                    throws q {
                return new SdkMessages.MotionEvent2(input, extensionRegistry);
            }
        };
        /**
         * Default instance whose lists are filled in by the static block at the end of the class.
         */
        private static final MotionEvent2 DEFAULT_INSTANCE = new MotionEvent2(true);
        /**
         * Presence bits 0x1 to 0x200 cover fields 1 to 10 in order. Bits 0x400 and 0x800 are never
         * set on the message; parsing and the builder use those positions for list ownership.
         */
        private int bitField0;
        private int action;
        private long downTime;
        private long eventTime;
        private int metaState;
        private float xPrecision;
        private float yPrecision;
        private int deviceId;
        private int edgeFlag;
        private int source;
        private int flags;
        /**
         * Unmodifiable after parsing or building, or the shared empty list when no ids are
         * present.
         */
        private List<Integer> pointerIds;
        /**
         * Nested pointer coordinates in input order. Each one is validated by a().
         */
        private List<SdkMessages.PointerCoords> pointers;
        private final ak unknownFields;

        @Override
        public x.a_2 A() {
            return toBuilder();
        }

        @Override
        public w B() {
            return getDefaultInstanceForType();
        }

        @Override
        protected w.a_2 b(com.google.a.n.b_2 parent) {
            return newBuilderForType(parent);
        }

        @Override
        public w.a_2 z() {
            return newBuilderForType();
        }

        /**
         * Builder path; buildPartial assigns the scalars and both lists right after this returns.
         */
        private MotionEvent2(com.google.a.n.a_2<?> builder) {
            super(builder);
            this.unknownFields = builder.h();
        }

        private MotionEvent2(boolean noInit) {
            this.unknownFields = ak.f();
        }


        public static MotionEvent2 getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public MotionEvent2 getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public final ak h() {
            return this.unknownFields;
        }

        /**
         * Reads scalars into their fields, appends list entries in input order, and keeps
         * unrecognized tags as unknown fields.
         */
        private MotionEvent2(com.google.a.f input, com.google.a.l extensionRegistry)
                throws q {
            initFields();
            ak.a_2 unknownFields = ak.c();


            boolean done = false;
            // Bit 0x400 means pointerIds was allocated in this parse, and 0x800 means pointers
            // was.
            int mutable_bitField0_ = 0;
            try {
                while (!done) {
                    int tag = input.a();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // Tag 8 is field 1 as a varint, read into action.
                        case 8:
                            this.bitField0 |= 0x1;
                            this.action = input.g();
                            break;
                        // Tag 16 is field 2 as a varint; f() reads it as a long into downTime.
                        case 16:
                            this.bitField0 |= 0x2;
                            this.downTime = input.f();
                            break;
                        case 24:
                            this.bitField0 |= 0x4;
                            this.eventTime = input.f();
                            break;
                        case 32:
                            this.bitField0 |= 0x8;
                            this.metaState = input.g();
                            break;
                        // Tag 45 is field 5 with wire type 5 (45 = 5 << 3 | 5), a 4-byte float for
                        // xPrecision.
                        case 45:
                            this.bitField0 |= 0x10;
                            this.xPrecision = input.d();
                            break;
                        case 53:
                            this.bitField0 |= 0x20;
                            this.yPrecision = input.d();
                            break;
                        // Tag 56 is field 7 as a varint, read into deviceId.
                        case 56:
                            this.bitField0 |= 0x40;
                            this.deviceId = input.g();
                            break;
                        case 64:
                            this.bitField0 |= 0x80;
                            this.edgeFlag = input.g();
                            break;
                        case 72:
                            this.bitField0 |= 0x100;
                            this.source = input.g();
                            break;
                        case 80:
                            this.bitField0 |= 0x200;
                            this.flags = input.g();
                            break;
                        // Tag 88 is field 11 as a single varint. This branch and the packed branch
                        // below append to the same list.
                        case 88:
                            // Allocates on the first id, because the initFields default cannot be
                            // added to.
                            if ((mutable_bitField0_ & 0x400) != 1024) {
                                this.pointerIds = new ArrayList<>();
                                mutable_bitField0_ |= 0x400;
                            }
                            this.pointerIds.add(Integer.valueOf(input.g()));
                            break;
                        // Tag 90 is field 11 with wire type 2 (90 = 11 << 3 | 2), a packed run of
                        // varint ids.
                        case 90:
                            // t() reads the run's byte length and d() receives it. The value d()
                            // returns is handed back to e() when the run is done.
                            int length = input.d(input.t());
                            // An empty packed run allocates nothing and leaves the shared empty
                            // list in place.
                            if (((mutable_bitField0_ & 0x400) != 1024) && (input.y() > 0)) {
                                this.pointerIds = new ArrayList<>();
                                mutable_bitField0_ |= 0x400;
                            }
                            while (input.y() > 0) {
                                this.pointerIds.add(Integer.valueOf(input.g()));
                            }
                            // Ends the packed run, so the tags that follow are read from the rest
                            // of the message.
                            input.e(length);
                            break;
                        // Tag 98 is field 12 with wire type 2, one nested PointerCoords per
                        // occurrence.
                        case 98:
                            if ((mutable_bitField0_ & 0x800) != 2048) {
                                this.pointers = new ArrayList<>();
                                mutable_bitField0_ |= 2048;
                            }
                            this.pointers.add(input.a(SdkMessages.PointerCoords.PARSER, extensionRegistry));
                            break;
                        // Other tags go to a(...), which records them in unknownFields. A false
                        // result ends parsing.
                        default:
                            if (!a(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (q e) {
                // The partial event travels with the exception, so the builder can keep what was
                // read.
                throw e.a(this);
            } catch (IOException e) {
                throw new q(e.getMessage()).a(this);
            } finally {
                // Freezes pointerIds only if this parse allocated it.
                if ((mutable_bitField0_ & 0x400) == 1024) {
                    this.pointerIds = Collections.unmodifiableList(this.pointerIds);
                }
                // Freezes pointers only if this parse allocated it; otherwise it stays the shared
                // empty list.
                if ((mutable_bitField0_ & 0x800) == 2048) {
                    this.pointers = Collections.unmodifiableList(this.pointers);
                }
                // Unknown fields are frozen on every exit path.
                this.unknownFields = unknownFields.b();
                W();
            }
        }


        /**
         * Binds the motion-event field table, index 6 in the file, to this class.
         */
        @Override
        protected com.google.a.n.g k_() {
            return SdkMessages.motionEventFieldTable.a(MotionEvent2.class, Builder.class);
        }


        @Override
        public ab<MotionEvent2> j() {
            return PARSER;
        }


        /**
         * The has-methods for fields 1 to 10 each test one presence bit, from 0x1 up to 0x200.
         */
        public boolean hasAction() {
            return (this.bitField0 & 0x1) == 1;
        }


        public int getAction() {
            return this.action;
        }


        /**
         * Bit 0x2 marks downTime, a long read from field 2.
         */
        public boolean hasDownTime() {
            return (this.bitField0 & 0x2) == 2;
        }


        public long getDownTime() {
            return this.downTime;
        }


        public boolean hasEventTime() {
            return (this.bitField0 & 0x4) == 4;
        }


        public long getEventTime() {
            return this.eventTime;
        }


        public boolean hasMetaState() {
            return (this.bitField0 & 0x8) == 8;
        }


        public int getMetaState() {
            return this.metaState;
        }


        /**
         * Bit 0x10 marks xPrecision, the float in field 5.
         */
        public boolean hasXPrecision() {
            return (this.bitField0 & 0x10) == 16;
        }


        public float getXPrecision() {
            return this.xPrecision;
        }


        public boolean hasYPrecision() {
            return (this.bitField0 & 0x20) == 32;
        }


        public float getYPrecision() {
            return this.yPrecision;
        }


        public boolean hasDeviceId() {
            return (this.bitField0 & 0x40) == 64;
        }


        public int getDeviceId() {
            return this.deviceId;
        }


        public boolean hasEdgeFlag() {
            return (this.bitField0 & 0x80) == 128;
        }


        public int getEdgeFlag() {
            return this.edgeFlag;
        }


        public boolean hasSource() {
            return (this.bitField0 & 0x100) == 256;
        }


        public int getSource() {
            return this.source;
        }


        public boolean hasFlags() {
            return (this.bitField0 & 0x200) == 512;
        }


        public int getFlags() {
            return this.flags;
        }


        /**
         * Returns an unmodifiable or empty list, so callers cannot change the message through it.
         */
        public List<Integer> getPointerIdsList() {
            return this.pointerIds;
        }


        /**
         * Number of pointer-coordinate entries, 0 for the default.
         */
        public int getPointersCount() {
            return this.pointers.size();
        }


        /**
         * Throws IndexOutOfBoundsException outside 0 to count minus 1.
         */
        public SdkMessages.PointerCoords getPointers(int index) {
            return this.pointers.get(index);
        }


        /**
         * Zero defaults for all ten scalars and empty lists, applied before parsing and to the
         * default instance.
         */
        private void initFields() {
            this.action = 0;
            this.downTime = 0L;
            this.eventTime = 0L;
            this.metaState = 0;
            this.xPrecision = 0.0F;
            this.yPrecision = 0.0F;
            this.deviceId = 0;
            this.edgeFlag = 0;
            this.source = 0;
            this.flags = 0;
            // Both lists start as the shared empty list, so any add must first replace it.
            this.pointerIds = Collections.emptyList();
            this.pointers = Collections.emptyList();
        }


        private byte memoizedIsInitialized = -1;

        /**
         * Checks the ten required scalars in field order, then each pointer's own required fields.
         * The first failure is cached as 0.
         */
        @Override
        public final boolean a() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            // For example, an event missing only flags passes nine checks and fails at the tenth,
            // storing 0.
            if (!hasAction()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasDownTime()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasEventTime()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasMetaState()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasXPrecision()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasYPrecision()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasDeviceId()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasEdgeFlag()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasSource()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasFlags()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            // A single PointerCoords missing any of its nine fields makes the whole event
            // incomplete.
            for (int i = 0; i < getPointersCount(); i++) {
                if (!getPointers(i).a()) {
                    this.memoizedIsInitialized = 0;
                    return false;
                }
            }
            // Stored only after every scalar and every pointer has passed.
            this.memoizedIsInitialized = 1;
            return true;
        }


        /**
         * Writes present scalars as fields 1 to 10, then one field-11 entry per id, one field-12
         * message per pointer, and finally the unknown fields.
         */
        @Override
        public void a(com.google.a.g output)
                throws IOException {
            // Fills the size cache first, before any bytes are written.
            b();

            if ((this.bitField0 & 0x1) == 1) {
                output.a(1, this.action);
            }
            // downTime and eventTime are written as 64-bit varints through output.b.
            if ((this.bitField0 & 0x2) == 2) {
                output.b(2, this.downTime);
            }
            if ((this.bitField0 & 0x4) == 4) {
                output.b(3, this.eventTime);
            }
            if ((this.bitField0 & 0x8) == 8) {
                output.a(4, this.metaState);
            }
            // xPrecision and yPrecision are written as floats, fields 5 and 6.
            if ((this.bitField0 & 0x10) == 16) {
                output.a(5, this.xPrecision);
            }
            if ((this.bitField0 & 0x20) == 32) {
                output.a(6, this.yPrecision);
            }
            if ((this.bitField0 & 0x40) == 64) {
                output.a(7, this.deviceId);
            }
            if ((this.bitField0 & 0x80) == 128) {
                output.a(8, this.edgeFlag);
            }
            if ((this.bitField0 & 0x100) == 256) {
                output.a(9, this.source);
            }
            if ((this.bitField0 & 0x200) == 512) {
                output.a(10, this.flags);
            }
            // Ids are written one tag each (field 11), not packed, which is why b() adds one tag
            // byte per id.
            for (int i = 0; i < this.pointerIds.size(); i++) {
                output.a(11, this.pointerIds.get(i).intValue());
            }
            // Each pointer is written as a length-prefixed field-12 entry.
            for (int i = 0; i < this.pointers.size(); i++) {
                output.b(12, this.pointers.get(i));
            }
            h().a(output);
        }


        private int memoizedSerializedSize = -1;

        /**
         * Adds up present scalars, the id list, the pointers and the unknown fields, and caches
         * the total.
         */
        @Override
        public int b() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((this.bitField0 & 0x1) == 1) {
                size += com.google.a.g.e(1, this.action);
            }
            if ((this.bitField0 & 0x2) == 2) {
                // g.e is called with a long here, so the long overload gives downTime's size.
                size += com.google.a.g.e(2, this.downTime);
            }
            if ((this.bitField0 & 0x4) == 4) {
                size += com.google.a.g.e(3, this.eventTime);
            }
            if ((this.bitField0 & 0x8) == 8) {
                size += com.google.a.g.e(4, this.metaState);
            }
            if ((this.bitField0 & 0x10) == 16) {
                // g.b gives the size of the float fields 5 and 6.
                size += com.google.a.g.b(5, this.xPrecision);
            }
            if ((this.bitField0 & 0x20) == 32) {
                size += com.google.a.g.b(6, this.yPrecision);
            }
            if ((this.bitField0 & 0x40) == 64) {
                size += com.google.a.g.e(7, this.deviceId);
            }
            if ((this.bitField0 & 0x80) == 128) {
                size += com.google.a.g.e(8, this.edgeFlag);
            }
            if ((this.bitField0 & 0x100) == 256) {
                size += com.google.a.g.e(9, this.source);
            }
            if ((this.bitField0 & 0x200) == 512) {
                size += com.google.a.g.e(10, this.flags);
            }
            // Holds the data bytes of all ids, without their tags.
            int dataSize = 0;
            // g.g gives one id's encoded size. For example, if it reports 1, 1 and 2 bytes for
            // three ids, dataSize becomes 4.
            for (int i = 0; i < this.pointerIds.size(); i++) {
                dataSize += com.google.a.g.g(this.pointerIds.get(i).intValue());
            }
            // The id data bytes are added first and the tag bytes after.
            size += dataSize;
            // One tag byte per id, since tag 88 fits in one byte. With the three ids above, the
            // list adds 4 + 3 = 7 bytes.
            size += 1 * getPointerIdsList().size();
            // Each pointer contributes its field-12 encoding as given by g.e.
            for (int i = 0; i < this.pointers.size(); i++) {
                size += com.google.a.g.e(12, this.pointers.get(i));
            }
            size += h().b();
            this.memoizedSerializedSize = size;
            return size;
        }


        @Override
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }


        /**
         * Empty builder with all ten presence bits clear and empty lists.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }


        public Builder newBuilderForType() {
            return newBuilder();
        }


        /**
         * Builder copied from the prototype; the lists are adopted rather than copied when this
         * builder's lists are empty.
         */
        public static Builder newBuilder(MotionEvent2 prototype) {
            return newBuilder().mergeFrom(prototype);
        }


        public Builder toBuilder() {
            return newBuilder(this);
        }


        protected Builder newBuilderForType(com.google.a.n.b_2 parent) {
            Builder builder = new Builder(parent);

            return builder;
        }


        /**
         * Mutable counterpart of MotionEvent2. Bits 0x1 to 0x200 are presence bits, 0x400 marks an
         * owned pointerIds list and 0x800 an owned pointers list. Once pointersBuilder exists, the
         * pointers live there instead of in the plain list.
         */
        public static final class Builder
                extends com.google.a.n.a_2
                implements SdkMessages.MotionEventOrBuilder {
            private int bitField0;
            private int action;
            private long downTime;
            private long eventTime;
            private int metaState;
            private float xPrecision;
            private float yPrecision;
            private int deviceId;
            private int edgeFlag;
            private int source;
            private int flags;
            /**
             * Non-null only once getPointersFieldBuilder has run. It then owns the pointers, and
             * the plain list is null.
             */
            private ae<SdkMessages.PointerCoords, SdkMessages.PointerCoords.Builder, SdkMessages.PointerCoordsOrBuilder> pointersBuilder;
            /**
             * Shared empty list until the first add copies it into an owned ArrayList.
             */
            private List<Integer> pointerIds = Collections.emptyList();
            private List<SdkMessages.PointerCoords> pointers = Collections.emptyList();

            /**
             * The overrides from here to u() route library names onto this builder's typed
             * methods.
             */
            @Override
            public w B() {
                return getDefaultInstanceForType();
            }

            @Override
            public com.google.a.a_2.a_3 a(com.google.a.f input, com.google.a.l extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public com.google.a.a_2.a_3 a(w other) {
                return mergeFrom(other);
            }

            @Override
            public com.google.a.a_2.a_3 b() {
                return copy();
            }

            @Override
            public com.google.a.b_2.a_2 b(com.google.a.f input, com.google.a.l extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public com.google.a.b_2.a_2 c() {
                return copy();
            }

            @Override
            public w.a_2 c(w other) {
                return mergeFrom(other);
            }

            @Override
            public x.a_2 c(com.google.a.f input, com.google.a.l extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public Object clone() throws CloneNotSupportedException {
                return copy();
            }

            @Override
            public com.google.a.n.a_2 q() {
                return copy();
            }

            @Override
            public w r() {
                return buildPartial();
            }

            @Override
            public w s() {
                return build();
            }

            @Override
            public x t() {
                return buildPartial();
            }

            @Override
            public x u() {
                return build();
            }


            /**
             * Same motion-event field table, bound to this builder's class.
             */
            @Override
            protected com.google.a.n.g d() {
                return SdkMessages.motionEventFieldTable.a(SdkMessages.MotionEvent2.class, Builder.class);
            }


            private Builder() {
                maybeForceBuilderInitialization();
            }


            private Builder(com.google.a.n.b_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }


            /**
             * When c_3 is true, the pointers move into a field builder as soon as the builder is
             * created.
             */
            private void maybeForceBuilderInitialization() {
                if (SdkMessages.MotionEvent2.c_3) {
                    getPointersFieldBuilder();
                }
            }


            private static Builder create() {
                return new Builder();
            }


            /**
             * Independent copy made through a snapshot and a merge. Both lists end up shared but
             * unmodifiable.
             */
            public Builder copy() {
                return create().mergeFrom(buildPartial());
            }


            @Override
            public com.google.a.i.a_2 l_() {
                return SdkMessages.motionEventDescriptor;
            }


            public SdkMessages.MotionEvent2 getDefaultInstanceForType() {
                return SdkMessages.MotionEvent2.getDefaultInstance();
            }


            /**
             * Throws through b(result) unless all ten scalars are set and every pointer is
             * complete.
             */
            public SdkMessages.MotionEvent2 build() {
                SdkMessages.MotionEvent2 result = buildPartial();
                if (!result.a()) {
                    throw b(result);
                }
                return result;
            }


            /**
             * Copies the ten scalars and their presence bits, hands over both lists, then calls
             * y().
             */
            public SdkMessages.MotionEvent2 buildPartial() {
                SdkMessages.MotionEvent2 result = new SdkMessages.MotionEvent2(this);
                int from_bitField0_ = this.bitField0;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.action = this.action;
                if ((from_bitField0_ & 0x2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.downTime = this.downTime;
                if ((from_bitField0_ & 0x4) == 4) {
                    to_bitField0_ |= 4;
                }
                result.eventTime = this.eventTime;
                if ((from_bitField0_ & 0x8) == 8) {
                    to_bitField0_ |= 8;
                }
                result.metaState = this.metaState;
                if ((from_bitField0_ & 0x10) == 16) {
                    to_bitField0_ |= 16;
                }
                result.xPrecision = this.xPrecision;
                if ((from_bitField0_ & 0x20) == 32) {
                    to_bitField0_ |= 32;
                }
                result.yPrecision = this.yPrecision;
                if ((from_bitField0_ & 0x40) == 64) {
                    to_bitField0_ |= 64;
                }
                result.deviceId = this.deviceId;
                if ((from_bitField0_ & 0x80) == 128) {
                    to_bitField0_ |= 128;
                }
                result.edgeFlag = this.edgeFlag;
                if ((from_bitField0_ & 0x100) == 256) {
                    to_bitField0_ |= 256;
                }
                result.source = this.source;
                if ((from_bitField0_ & 0x200) == 512) {
                    to_bitField0_ |= 512;
                }
                result.flags = this.flags;
                // Freezes an owned id list before the result shares it.
                if ((this.bitField0 & 0x400) == 1024) {
                    this.pointerIds = Collections.unmodifiableList(this.pointerIds);

                    // 0xFFFFFBFF is ~0x400, clearing ownership so the next add copies instead of
                    // changing the result's list.
                    this.bitField0 &= 0xFFFFFBFF;
                }
                result.pointerIds = this.pointerIds;
                // The pointers come from the plain list or the field builder, whichever is active.
                if (this.pointersBuilder == null) {
                    if ((this.bitField0 & 0x800) == 2048) {
                        this.pointers = Collections.unmodifiableList(this.pointers);

                        this.bitField0 &= 0xFFFFF7FF;
                    }
                    result.pointers = this.pointers;
                } else {
                    // Field-builder path; e() supplies the result's list.
                    result.pointers = this.pointersBuilder.e();
                }
                // Only bits up to 0x200 are copied, so the ownership bits never reach the message.
                result.bitField0 = to_bitField0_;
                y();
                return result;
            }


            /**
             * Typed merge for MotionEvent2; any other message type uses the superclass's merge.
             */
            public Builder mergeFrom(w other) {
                if ((other instanceof SdkMessages.MotionEvent2)) {
                    return mergeFrom((SdkMessages.MotionEvent2) other);
                }
                super.a(other);
                return this;
            }


            /**
             * Scalars present in other overwrite those here, while both lists append other's
             * entries after the existing ones.
             */
            public Builder mergeFrom(SdkMessages.MotionEvent2 other) {
                if (other == SdkMessages.MotionEvent2.getDefaultInstance()) {
                    return this;
                }
                if (other.hasAction()) {
                    setAction(other.getAction());
                }
                if (other.hasDownTime()) {
                    setDownTime(other.getDownTime());
                }
                if (other.hasEventTime()) {
                    setEventTime(other.getEventTime());
                }
                if (other.hasMetaState()) {
                    setMetaState(other.getMetaState());
                }
                if (other.hasXPrecision()) {
                    setXPrecision(other.getXPrecision());
                }
                if (other.hasYPrecision()) {
                    setYPrecision(other.getYPrecision());
                }
                if (other.hasDeviceId()) {
                    setDeviceId(other.getDeviceId());
                }
                if (other.hasEdgeFlag()) {
                    setEdgeFlag(other.getEdgeFlag());
                }
                if (other.hasSource()) {
                    setSource(other.getSource());
                }
                if (other.hasFlags()) {
                    setFlags(other.getFlags());
                }
                // Ids: adopt other's list when this one is empty; otherwise copy if needed and
                // append. For example, [0] merged with [1, 2] gives [0, 1, 2].
                if (!other.pointerIds.isEmpty()) {
                    if (this.pointerIds.isEmpty()) {
                        this.pointerIds = other.pointerIds;
                        this.bitField0 &= 0xFFFFFBFF;
                    } else {
                        ensurePointerIdsIsMutable();
                        this.pointerIds.addAll(other.pointerIds);
                    }
                    D();
                }
                // Plain-list path for pointers, following the same adopt-or-append rule as the
                // ids.
                if (this.pointersBuilder == null) {
                    if (!other.pointers.isEmpty()) {
                        if (this.pointers.isEmpty()) {
                            this.pointers = other.pointers;
                            this.bitField0 &= 0xFFFFF7FF;
                        } else {
                            ensurePointersIsMutable();
                            this.pointers.addAll(other.pointers);
                        }
                        D();
                    }
                } else if (!other.pointers.isEmpty()) {
                    // If d() reports true on the field builder, it is dropped and other's pointers
                    // are adopted whole.
                    if (this.pointersBuilder.d()) {
                        this.pointersBuilder.b();
                        this.pointersBuilder = null;
                        this.pointers = other.pointers;
                        this.bitField0 &= 0xFFFFF7FF;
                        // A new field builder is created only when c_3 is true; otherwise the
                        // adopted plain list stays active.
                        this.pointersBuilder = (SdkMessages.MotionEvent2.c_3 ? getPointersFieldBuilder() : null);
                    } else {
                        // Otherwise other's pointers are appended through the field builder.
                        this.pointersBuilder.a(other.pointers);
                    }
                }
                // Unknown fields from other are merged last.
                c(other.h());
                return this;
            }


            /**
             * Builder-side check matching the message's a(): ten scalars, then every pointer.
             */
            @Override
            public final boolean a() {
                if (!hasAction()) {
                    return false;
                }
                if (!hasDownTime()) {
                    return false;
                }
                if (!hasEventTime()) {
                    return false;
                }
                if (!hasMetaState()) {
                    return false;
                }
                if (!hasXPrecision()) {
                    return false;
                }
                if (!hasYPrecision()) {
                    return false;
                }
                if (!hasDeviceId()) {
                    return false;
                }
                if (!hasEdgeFlag()) {
                    return false;
                }
                if (!hasSource()) {
                    return false;
                }
                if (!hasFlags()) {
                    return false;
                }
                // Reads the pointers through getPointers, which works with either holder.
                for (int i = 0; i < getPointersCount(); i++) {
                    if (!getPointers(i).a()) {
                        return false;
                    }
                }
                return true;
            }


            /**
             * Merges a parsed event. When parsing fails, the partial event is merged before the
             * exception is rethrown.
             */
            public Builder mergeFrom(com.google.a.f input, com.google.a.l extensionRegistry)
                    throws IOException {
                SdkMessages.MotionEvent2 parsedMessage = null;
                try {
                    parsedMessage = SdkMessages.MotionEvent2.PARSER.b(input, extensionRegistry);
                } catch (q e) {
                    // The partial event comes from the exception, where the parsing constructor
                    // attached it.
                    parsedMessage = (SdkMessages.MotionEvent2) e.a();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }


            public boolean hasAction() {
                return (this.bitField0 & 0x1) == 1;
            }


            public Builder setAction(int value) {
                this.bitField0 |= 1;
                this.action = value;
                D();
                return this;
            }


            public boolean hasDownTime() {
                return (this.bitField0 & 0x2) == 2;
            }


            /**
             * Any long is accepted; setting it marks downTime present through bit 0x2.
             */
            public Builder setDownTime(long value) {
                this.bitField0 |= 2;
                this.downTime = value;
                D();
                return this;
            }


            public boolean hasEventTime() {
                return (this.bitField0 & 0x4) == 4;
            }


            public Builder setEventTime(long value) {
                this.bitField0 |= 4;
                this.eventTime = value;
                D();
                return this;
            }


            public boolean hasMetaState() {
                return (this.bitField0 & 0x8) == 8;
            }


            public Builder setMetaState(int value) {
                this.bitField0 |= 8;
                this.metaState = value;
                D();
                return this;
            }


            public boolean hasXPrecision() {
                return (this.bitField0 & 0x10) == 16;
            }


            /**
             * Marks xPrecision present through bit 0x10.
             */
            public Builder setXPrecision(float value) {
                this.bitField0 |= 16;
                this.xPrecision = value;
                D();
                return this;
            }


            public boolean hasYPrecision() {
                return (this.bitField0 & 0x20) == 32;
            }


            public Builder setYPrecision(float value) {
                this.bitField0 |= 32;
                this.yPrecision = value;
                D();
                return this;
            }


            public boolean hasDeviceId() {
                return (this.bitField0 & 0x40) == 64;
            }


            public Builder setDeviceId(int value) {
                this.bitField0 |= 64;
                this.deviceId = value;
                D();
                return this;
            }


            public boolean hasEdgeFlag() {
                return (this.bitField0 & 0x80) == 128;
            }


            public Builder setEdgeFlag(int value) {
                this.bitField0 |= 128;
                this.edgeFlag = value;
                D();
                return this;
            }


            public boolean hasSource() {
                return (this.bitField0 & 0x100) == 256;
            }


            public Builder setSource(int value) {
                this.bitField0 |= 256;
                this.source = value;
                D();
                return this;
            }


            public boolean hasFlags() {
                return (this.bitField0 & 0x200) == 512;
            }


            /**
             * Marks flags present through bit 0x200, the last of the ten required bits.
             */
            public Builder setFlags(int value) {
                this.bitField0 |= 512;
                this.flags = value;
                D();
                return this;
            }


            /**
             * Copies the id list once per ownership period, using bit 0x400.
             */
            private void ensurePointerIdsIsMutable() {
                if ((this.bitField0 & 0x400) != 1024) {
                    this.pointerIds = new ArrayList<>(this.pointerIds);
                    this.bitField0 |= 1024;
                }
            }


            /**
             * Copies the pointer list once per ownership period, using bit 0x800. It is used only
             * while no field builder is active.
             */
            private void ensurePointersIsMutable() {
                if ((this.bitField0 & 0x800) != 2048) {
                    this.pointers = new ArrayList<>(this.pointers);
                    this.bitField0 |= 2048;
                }
            }


            /**
             * Counts through whichever pointer holder is active, because pointers is null once the
             * field builder exists.
             */
            public int getPointersCount() {
                if (this.pointersBuilder == null) {
                    return this.pointers.size();
                }
                return this.pointersBuilder.c();
            }


            /**
             * Reads a pointer from whichever holder is active.
             */
            public SdkMessages.PointerCoords getPointers(int index) {
                if (this.pointersBuilder == null) {
                    return this.pointers.get(index);
                }
                return this.pointersBuilder.a(index);
            }


            /**
             * Creates the field builder on first use, handing it the current list and whether this
             * builder owns it.
             */
            private ae<SdkMessages.PointerCoords, SdkMessages.PointerCoords.Builder, SdkMessages.PointerCoordsOrBuilder> getPointersFieldBuilder() {
                if (this.pointersBuilder == null) {
                    // The ownership flag comes from bit 0x800 and tells the field builder whether
                    // the list may be changed in place.
                    this.pointersBuilder = new ae<>(this.pointers, (this.bitField0 & 0x800) == 2048, C(), A());

                    // Clearing the plain list makes every pointer accessor take the field-builder
                    // branch from now on.
                    this.pointers = null;
                }
                return this.pointersBuilder;
            }
        }

        static {
            // Applies the defaults, including both empty lists, to the default instance after it
            // is constructed.
            DEFAULT_INSTANCE.initFields();
        }
    }

    /**
     * Marker interface joining PointerCoords and its builder under z.
     */
    public static interface PointerCoordsOrBuilder extends z {
    }

    /**
     * Immutable set of coordinates for one pointer: an int orientation (field 1) and eight doubles
     * (fields 2 to 9). All nine are required for a() to pass.
     */
    public static final class PointerCoords
            extends com.google.a.n
            implements SdkMessages.PointerCoordsOrBuilder {
        private static final long serialVersionUID = 0L;
        /**
         * The parser delegates to the parsing constructor; the nine required fields are checked
         * only through a().
         */
        public static ab<PointerCoords> PARSER = new com.google.a.c() {
            @Override
            public Object b(com.google.a.f input, com.google.a.l extensionRegistry)
                    throws q {
                return parsePartialFrom(input, extensionRegistry);
            }

            public SdkMessages.PointerCoords parsePartialFrom(com.google.a.f input, com.google.a.l extensionRegistry)
                    throws q {
                return new SdkMessages.PointerCoords(input, extensionRegistry);
            }
        };
        /**
         * Default instance with every field at zero and no presence bits, so it fails a().
         */
        private static final PointerCoords DEFAULT_INSTANCE = new PointerCoords(true);
        /**
         * Presence bits 0x1 to 0x100 follow the fields in order: bit 1 << (n - 1) marks field n.
         */
        private int bitField0;
        /**
         * Read as a varint from field 1, unlike the other eight fields.
         */
        private int orientation;
        /**
         * The eight double fields from x to touchMajor each use wire type 1, an 8-byte value.
         */
        private double x;
        private double y;
        private double size;
        private double pressure;
        private double toolMinor;
        private double toolMajor;
        private double touchMinor;
        private double touchMajor;
        private final ak unknownFields;

        @Override
        public x.a_2 A() {
            return toBuilder();
        }

        @Override
        public w B() {
            return getDefaultInstanceForType();
        }

        @Override
        protected w.a_2 b(com.google.a.n.b_2 parent) {
            return newBuilderForType(parent);
        }

        @Override
        public w.a_2 z() {
            return newBuilderForType();
        }

        /**
         * Builder path; buildPartial copies all nine values and their bits after this returns.
         */
        private PointerCoords(com.google.a.n.a_2<?> builder) {
            super(builder);
            this.unknownFields = builder.h();
        }

        private PointerCoords(boolean noInit) {
            this.unknownFields = ak.f();
        }


        public static PointerCoords getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public PointerCoords getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public final ak h() {
            return this.unknownFields;
        }

        /**
         * Reads the nine fields by tag, and keeps any other tag as an unknown field.
         */
        private PointerCoords(com.google.a.f input, com.google.a.l extensionRegistry)
                throws q {
            initFields();
            ak.a_2 unknownFields = ak.c();


            boolean done = false;
            try {
                while (!done) {
                    int tag = input.a();
                    switch (tag) {
                        // Tag 0 marks the end of input.
                        case 0:
                            done = true;
                            break;
                        // Tag 8 is field 1 as a varint, read into orientation.
                        case 8:
                            this.bitField0 |= 1;
                            this.orientation = input.g();
                            break;
                        // Tag 17 is field 2 with wire type 1 (17 = 2 << 3 | 1), an 8-byte double.
                        case 17:
                            this.bitField0 |= 2;
                            this.x = input.c();
                            break;
                        // Tag 25 is field 3 with wire type 1; each later double field adds 8 to
                        // the tag, up to 73 for field 9.
                        case 25:
                            this.bitField0 |= 4;
                            this.y = input.c();
                            break;
                        case 33:
                            this.bitField0 |= 8;
                            this.size = input.c();
                            break;
                        case 41:
                            this.bitField0 |= 16;
                            this.pressure = input.c();
                            break;
                        case 49:
                            this.bitField0 |= 32;
                            this.toolMinor = input.c();
                            break;
                        case 57:
                            this.bitField0 |= 64;
                            this.toolMajor = input.c();
                            break;
                        case 65:
                            this.bitField0 |= 128;
                            this.touchMinor = input.c();
                            break;
                        // Tag 73 is field 9 with wire type 1, the last known field.
                        case 73:
                            this.bitField0 |= 256;
                            this.touchMajor = input.c();
                            break;
                        // Other tags go to a(...), which records them in unknownFields. A false
                        // result ends parsing.
                        default:
                            if (!a(input, unknownFields, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                    }
                }
            } catch (q e) {
                // The partial coordinates travel with the exception, so a builder merge can keep
                // what was read.
                throw e.a(this);
            } catch (IOException e) {
                throw new q(e.getMessage()).a(this);
            } finally {
                // Unknown fields are frozen on every exit path.
                this.unknownFields = unknownFields.b();
                W();
            }
        }


        /**
         * Binds the pointer-coordinate field table, index 5 in the file, to this class.
         */
        @Override
        protected com.google.a.n.g k_() {
            return SdkMessages.pointerCoordsFieldTable.a(PointerCoords.class, Builder.class);
        }


        @Override
        public ab<PointerCoords> j() {
            return PARSER;
        }


        /**
         * Bit 0x1 marks orientation; getOrientation() returns 0 when it is unset.
         */
        public boolean hasOrientation() {
            return (this.bitField0 & 0x1) == 1;
        }


        public int getOrientation() {
            return this.orientation;
        }


        /**
         * Each has-method tests one bit, doubling from 0x2 for x up to 0x100 for touchMajor.
         */
        public boolean hasX() {
            return (this.bitField0 & 0x2) == 2;
        }


        public double getX() {
            return this.x;
        }


        public boolean hasY() {
            return (this.bitField0 & 0x4) == 4;
        }


        public double getY() {
            return this.y;
        }


        public boolean hasSize() {
            return (this.bitField0 & 0x8) == 8;
        }


        public double getSize() {
            return this.size;
        }


        public boolean hasPressure() {
            return (this.bitField0 & 0x10) == 16;
        }


        public double getPressure() {
            return this.pressure;
        }


        public boolean hasToolMinor() {
            return (this.bitField0 & 0x20) == 32;
        }


        public double getToolMinor() {
            return this.toolMinor;
        }


        public boolean hasToolMajor() {
            return (this.bitField0 & 0x40) == 64;
        }


        public double getToolMajor() {
            return this.toolMajor;
        }


        public boolean hasTouchMinor() {
            return (this.bitField0 & 0x80) == 128;
        }


        public double getTouchMinor() {
            return this.touchMinor;
        }


        /**
         * Bit 0x100 is the highest presence bit used by this message.
         */
        public boolean hasTouchMajor() {
            return (this.bitField0 & 0x100) == 256;
        }


        public double getTouchMajor() {
            return this.touchMajor;
        }


        /**
         * All-zero defaults, applied before parsing and to the default instance.
         */
        private void initFields() {
            this.orientation = 0;
            this.x = 0.0D;
            this.y = 0.0D;
            this.size = 0.0D;
            this.pressure = 0.0D;
            this.toolMinor = 0.0D;
            this.toolMajor = 0.0D;
            this.touchMinor = 0.0D;
            this.touchMajor = 0.0D;
        }


        /**
         * Cache for a(): -1 means unchecked, 0 means incomplete and 1 means complete.
         */
        private byte memoizedIsInitialized = -1;

        /**
         * Checks all nine fields in order and caches the first failure. This result also decides a
         * MotionEvent2's completeness.
         */
        @Override
        public final boolean a() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            // For example, coordinates missing only pressure pass four checks and fail at the
            // fifth, storing 0.
            if (!hasOrientation()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasX()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasY()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasSize()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasPressure()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasToolMinor()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasToolMajor()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasTouchMinor()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            // touchMajor is the ninth and last required field.
            if (!hasTouchMajor()) {
                this.memoizedIsInitialized = 0;
                return false;
            }
            // Stored only after all nine fields have been found present.
            this.memoizedIsInitialized = 1;
            return true;
        }


        /**
         * Writes present fields 1 to 9 in order, then the unknown fields.
         */
        @Override
        public void a(com.google.a.g output)
                throws IOException {
            // Fills the size cache first, before any bytes are written.
            b();

            // Orientation goes out as a varint; the eight fields after it are written as doubles
            // through the double overload.
            if ((this.bitField0 & 0x1) == 1) {
                output.a(1, this.orientation);
            }
            if ((this.bitField0 & 0x2) == 2) {
                output.a(2, this.x);
            }
            if ((this.bitField0 & 0x4) == 4) {
                output.a(3, this.y);
            }
            if ((this.bitField0 & 0x8) == 8) {
                output.a(4, this.size);
            }
            if ((this.bitField0 & 0x10) == 16) {
                output.a(5, this.pressure);
            }
            if ((this.bitField0 & 0x20) == 32) {
                output.a(6, this.toolMinor);
            }
            if ((this.bitField0 & 0x40) == 64) {
                output.a(7, this.toolMajor);
            }
            if ((this.bitField0 & 0x80) == 128) {
                output.a(8, this.touchMinor);
            }
            // Field 9 is written last among the known fields.
            if ((this.bitField0 & 0x100) == 256) {
                output.a(9, this.touchMajor);
            }
            // Unknown fields follow the known ones.
            h().a(output);
        }


        private int memoizedSerializedSize = -1;

        /**
         * Adds up the size of each present field and the unknown fields, then caches the total.
         */
        @Override
        public int b() {
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((this.bitField0 & 0x1) == 1) {
                size += com.google.a.g.e(1, this.orientation);
            }
            if ((this.bitField0 & 0x2) == 2) {
                // g.b with a double gives the encoded size of each 8-byte field.
                size += com.google.a.g.b(2, this.x);
            }
            if ((this.bitField0 & 0x4) == 4) {
                size += com.google.a.g.b(3, this.y);
            }
            if ((this.bitField0 & 0x8) == 8) {
                size += com.google.a.g.b(4, this.size);
            }
            if ((this.bitField0 & 0x10) == 16) {
                size += com.google.a.g.b(5, this.pressure);
            }
            if ((this.bitField0 & 0x20) == 32) {
                size += com.google.a.g.b(6, this.toolMinor);
            }
            if ((this.bitField0 & 0x40) == 64) {
                size += com.google.a.g.b(7, this.toolMajor);
            }
            if ((this.bitField0 & 0x80) == 128) {
                size += com.google.a.g.b(8, this.touchMinor);
            }
            if ((this.bitField0 & 0x100) == 256) {
                // touchMajor's size is counted only when bit 0x100 is set.
                size += com.google.a.g.b(9, this.touchMajor);
            }
            // Unknown fields are included, so the size matches what a(output) writes.
            size += h().b();
            this.memoizedSerializedSize = size;
            return size;
        }


        @Override
        protected Object writeReplace()
                throws ObjectStreamException {
            return super.writeReplace();
        }


        /**
         * Empty builder with no presence bits set.
         */
        public static Builder newBuilder() {
            return Builder.create();
        }


        public Builder newBuilderForType() {
            return newBuilder();
        }


        /**
         * Builder copied from the prototype; only the fields present there are carried over.
         */
        public static Builder newBuilder(PointerCoords prototype) {
            return newBuilder().mergeFrom(prototype);
        }


        public Builder toBuilder() {
            return newBuilder(this);
        }


        /**
         * Parent-aware builder, used when a PointerCoords is edited inside a MotionEvent2
         * builder's field builder.
         */
        protected Builder newBuilderForType(com.google.a.n.b_2 parent) {
            Builder builder = new Builder(parent);

            return builder;
        }


        /**
         * Mutable counterpart of PointerCoords, with the same presence-bit layout as the message
         * so bits copy one to one.
         */
        public static final class Builder
                extends com.google.a.n.a_2
                implements SdkMessages.PointerCoordsOrBuilder {
            /**
             * Bits 0x1 to 0x100 mark the nine fields; no list-ownership bits are needed.
             */
            private int bitField0;
            private int orientation;
            private double x;
            private double y;
            private double size;
            private double pressure;
            private double toolMinor;
            private double toolMajor;
            private double touchMinor;
            private double touchMajor;

            @Override
            public w B() {
                return getDefaultInstanceForType();
            }

            @Override
            public com.google.a.a_2.a_3 a(com.google.a.f input, com.google.a.l extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public com.google.a.a_2.a_3 a(w other) {
                return mergeFrom(other);
            }

            @Override
            public com.google.a.a_2.a_3 b() {
                return copy();
            }

            @Override
            public com.google.a.b_2.a_2 b(com.google.a.f input, com.google.a.l extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public com.google.a.b_2.a_2 c() {
                return copy();
            }

            @Override
            public w.a_2 c(w other) {
                return mergeFrom(other);
            }

            @Override
            public x.a_2 c(com.google.a.f input, com.google.a.l extensionRegistry) throws IOException {
                return mergeFrom(input, extensionRegistry);
            }

            @Override
            public Object clone() throws CloneNotSupportedException {
                return copy();
            }

            @Override
            public com.google.a.n.a_2 q() {
                return copy();
            }

            @Override
            public w r() {
                return buildPartial();
            }

            @Override
            public w s() {
                return build();
            }

            @Override
            public x t() {
                return buildPartial();
            }

            @Override
            public x u() {
                return build();
            }


            /**
             * Same pointer-coordinate field table, bound to this builder's class.
             */
            @Override
            protected com.google.a.n.g d() {
                return SdkMessages.pointerCoordsFieldTable.a(SdkMessages.PointerCoords.class, Builder.class);
            }


            private Builder() {
                maybeForceBuilderInitialization();
            }


            private Builder(com.google.a.n.b_2 parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }


            /**
             * No nested message fields, so the check has nothing to set up.
             */
            private void maybeForceBuilderInitialization() {
                if (SdkMessages.PointerCoords.c_3) ;
            }


            private static Builder create() {
                return new Builder();
            }


            /**
             * Independent copy made through a snapshot and a merge.
             */
            public Builder copy() {
                return create().mergeFrom(buildPartial());
            }


            @Override
            public com.google.a.i.a_2 l_() {
                return SdkMessages.pointerCoordsDescriptor;
            }


            public SdkMessages.PointerCoords getDefaultInstanceForType() {
                return SdkMessages.PointerCoords.getDefaultInstance();
            }


            /**
             * Throws through b(result) unless all nine fields are set.
             */
            public SdkMessages.PointerCoords build() {
                SdkMessages.PointerCoords result = buildPartial();
                if (!result.a()) {
                    throw b(result);
                }
                return result;
            }


            /**
             * Copies each value unconditionally and each presence bit one for one, then calls y().
             */
            public SdkMessages.PointerCoords buildPartial() {
                SdkMessages.PointerCoords result = new SdkMessages.PointerCoords(this);
                int from_bitField0_ = this.bitField0;
                int to_bitField0_ = 0;
                if ((from_bitField0_ & 0x1) == 1) {
                    to_bitField0_ |= 1;
                }
                result.orientation = this.orientation;
                if ((from_bitField0_ & 0x2) == 2) {
                    to_bitField0_ |= 2;
                }
                result.x = this.x;
                if ((from_bitField0_ & 0x4) == 4) {
                    to_bitField0_ |= 4;
                }
                result.y = this.y;
                if ((from_bitField0_ & 0x8) == 8) {
                    to_bitField0_ |= 8;
                }
                result.size = this.size;
                if ((from_bitField0_ & 0x10) == 16) {
                    to_bitField0_ |= 16;
                }
                result.pressure = this.pressure;
                if ((from_bitField0_ & 0x20) == 32) {
                    to_bitField0_ |= 32;
                }
                result.toolMinor = this.toolMinor;
                if ((from_bitField0_ & 0x40) == 64) {
                    to_bitField0_ |= 64;
                }
                result.toolMajor = this.toolMajor;
                if ((from_bitField0_ & 0x80) == 128) {
                    to_bitField0_ |= 128;
                }
                result.touchMinor = this.touchMinor;
                if ((from_bitField0_ & 0x100) == 256) {
                    to_bitField0_ |= 256;
                }
                result.touchMajor = this.touchMajor;
                // Only the bits that were set in this builder are marked present in the result.
                result.bitField0 = to_bitField0_;
                y();
                return result;
            }


            /**
             * Typed merge for PointerCoords; any other message type uses the superclass's merge.
             */
            public Builder mergeFrom(w other) {
                if ((other instanceof SdkMessages.PointerCoords)) {
                    return mergeFrom((SdkMessages.PointerCoords) other);
                }
                super.a(other);
                return this;
            }


            /**
             * Each field present in other overwrites the field here. Fields absent in other keep
             * their current values here.
             */
            public Builder mergeFrom(SdkMessages.PointerCoords other) {
                // Merging the default instance would change nothing, so the method returns early.
                if (other == SdkMessages.PointerCoords.getDefaultInstance()) {
                    return this;
                }
                if (other.hasOrientation()) {
                    setOrientation(other.getOrientation());
                }
                if (other.hasX()) {
                    setX(other.getX());
                }
                if (other.hasY()) {
                    setY(other.getY());
                }
                if (other.hasSize()) {
                    setSize(other.getSize());
                }
                if (other.hasPressure()) {
                    setPressure(other.getPressure());
                }
                if (other.hasToolMinor()) {
                    setToolMinor(other.getToolMinor());
                }
                if (other.hasToolMajor()) {
                    setToolMajor(other.getToolMajor());
                }
                if (other.hasTouchMinor()) {
                    setTouchMinor(other.getTouchMinor());
                }
                if (other.hasTouchMajor()) {
                    setTouchMajor(other.getTouchMajor());
                }
                // Unknown fields from other are merged after the nine known fields.
                c(other.h());
                return this;
            }


            /**
             * Builder-side check of the same nine required fields as the message's a().
             */
            @Override
            public final boolean a() {
                if (!hasOrientation()) {
                    return false;
                }
                if (!hasX()) {
                    return false;
                }
                if (!hasY()) {
                    return false;
                }
                if (!hasSize()) {
                    return false;
                }
                if (!hasPressure()) {
                    return false;
                }
                if (!hasToolMinor()) {
                    return false;
                }
                if (!hasToolMajor()) {
                    return false;
                }
                if (!hasTouchMinor()) {
                    return false;
                }
                if (!hasTouchMajor()) {
                    return false;
                }
                return true;
            }


            /**
             * Merges parsed coordinates, including partial ones when parsing fails.
             */
            public Builder mergeFrom(com.google.a.f input, com.google.a.l extensionRegistry)
                    throws IOException {
                SdkMessages.PointerCoords parsedMessage = null;
                try {
                    parsedMessage = SdkMessages.PointerCoords.PARSER.b(input, extensionRegistry);
                } catch (q e) {
                    // The partial coordinates come from the exception, where the parsing
                    // constructor attached them.
                    parsedMessage = (SdkMessages.PointerCoords) e.a();
                    throw e;
                } finally {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                }
                return this;
            }


            /**
             * The builder's has-methods read the same bits that its setters set.
             */
            public boolean hasOrientation() {
                return (this.bitField0 & 0x1) == 1;
            }


            /**
             * Any int is accepted; setting it marks orientation present.
             */
            public Builder setOrientation(int value) {
                this.bitField0 |= 1;
                this.orientation = value;
                D();
                return this;
            }


            public boolean hasX() {
                return (this.bitField0 & 0x2) == 2;
            }


            /**
             * Sets x and bit 0x2; the double setters that follow use one bit each, doubling up to
             * 0x100.
             */
            public Builder setX(double value) {
                this.bitField0 |= 2;
                this.x = value;
                D();
                return this;
            }


            public boolean hasY() {
                return (this.bitField0 & 0x4) == 4;
            }


            public Builder setY(double value) {
                this.bitField0 |= 4;
                this.y = value;
                D();
                return this;
            }


            public boolean hasSize() {
                return (this.bitField0 & 0x8) == 8;
            }


            public Builder setSize(double value) {
                this.bitField0 |= 8;
                this.size = value;
                D();
                return this;
            }


            public boolean hasPressure() {
                return (this.bitField0 & 0x10) == 16;
            }


            public Builder setPressure(double value) {
                this.bitField0 |= 16;
                this.pressure = value;
                D();
                return this;
            }


            public boolean hasToolMinor() {
                return (this.bitField0 & 0x20) == 32;
            }


            public Builder setToolMinor(double value) {
                this.bitField0 |= 32;
                this.toolMinor = value;
                D();
                return this;
            }


            public boolean hasToolMajor() {
                return (this.bitField0 & 0x40) == 64;
            }


            public Builder setToolMajor(double value) {
                this.bitField0 |= 64;
                this.toolMajor = value;
                D();
                return this;
            }


            public boolean hasTouchMinor() {
                return (this.bitField0 & 0x80) == 128;
            }


            public Builder setTouchMinor(double value) {
                this.bitField0 |= 128;
                this.touchMinor = value;
                D();
                return this;
            }


            public boolean hasTouchMajor() {
                return (this.bitField0 & 0x100) == 256;
            }


            /**
             * Marks touchMajor present through bit 0x100, the last of the nine required bits.
             */
            public Builder setTouchMajor(double value) {
                this.bitField0 |= 256;
                this.touchMajor = value;
                D();
                return this;
            }
        }

        static {
            // Applies the zero defaults to the default instance after it is constructed.
            DEFAULT_INSTANCE.initFields();
        }
    }
}
