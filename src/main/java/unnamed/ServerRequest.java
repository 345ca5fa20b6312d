/*
 * Runs the client's request/response exchange with one server servlet over HTTP POST, using a
 * binary protocol. Callers queue commands with enqueue. start adds the standing commands and hands
 * off to the inherited worker, and prepare then sends the whole queue in one request and
 * dispatches each reply packet to the store, loader or screen helper that reads it. Each pass of
 * prepare's loop opens a fresh connection. Only commands that were written and not reported as
 * failed are dropped, so failed ones are sent again on the next pass. The running flag, the queue
 * and the venue counters are shared by start, prepare and the connection helpers.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import mobi.weldator.App;

/**
 * class used to handle connection operations and servlet communication
 */
public final class ServerRequest extends NetworkWorker {

    //####################################
    //#               Fields             #
    //####################################
    /**
     * true while a connection to the server is in use
     */
    public boolean running = false;
    /**
     * Replaced by openConnection on every pass of prepare's loop and closed by closeStreams; it is
     * only valid between those two calls.
     */
    private HttpConnection connection = null;
    /**
     * server address used for connecting
     */
    private String url;
    /**
     * List of operations to be sent in the next request to the server
     */
    private SelectableList operations;
    /**
     * Items that AdManager.saveAds returns while writing a -53 command. Each is cast to Codec and
     * saved only after a reply without an error code has been fully read, and the list is then
     * cleared. It is created lazily, so it stays null until the first -53 command is written.
     */
    private SelectableList extraOperations;
    /**
     * Lazily created singleton, so every caller shares one queue and one running flag.
     */
    private static ServerRequest instance;
    /**
     * Count of venue packets (opcode 50) read since the last start, used only for the progress
     * text.
     */
    private int venuesReceived;
    /**
     * Expected number of venue packets. start sets it to -1 (unknown), packet 55 sets it to 0 and
     * packet 52 sets the server's total. Any value of 1 or less makes a received venue open its
     * own view instead of being saved as part of a batch.
     */
    private int venueTotal;

    //####################################
    //#               Methods            #
    //####################################
    /**
     * Constructor
     *
     * @param url server's address
     */
    private ServerRequest(final String url) {
        // The URL can later be replaced by refreshUrl or by the Location header of a 201 reply.
        this.url = url;
        this.operations = new SelectableList();
    }

    /**
     * Not synchronized; the first call fixes the servlet URL that was configured at that moment.
     */
    public static ServerRequest getInstance() {
        if (instance == null) {
            instance = new ServerRequest(Config2.getServletUrl());
        }
        return instance;
    }

    /**
     * Needed after the configured servlet changes, and to undo the switch to a 201 reply's
     * Location URL made in openInputStream.
     */
    public final void refreshUrl() {
        this.url = Config2.getServletUrl();
    }

    /**
     * Adds an operation to the operations queue unless it is already queued
     *
     * @param command operation to send
     */
    public final void enqueue(final Command2 command) {
        // Duplicates are decided by the list's contains, so queuing an equal command twice while a
        // request is pending sends it only once.
        if (!operations.contains(command)) {
            operations.addItem(command);
        }
    }

    /**
     * Linear scan returning the first queued command with this opcode, or null; used to map error
     * and failure replies back to the command that caused them.
     */
    private Command2 findOperation(final byte opCode) {
        for (int i = 0; i < operations.size(); i++) {
            final Command2 o;
            if ((o = (Command2) operations.getItem(i)).getOpcode() == opCode) {
                return o;
            }
        }
        return null;
    }

    public final Connection getConnection() {
        return this.connection;
    }

    /**
     * Initiates the process where the operations queue is sent and then directed to the right
     * components
     */
    public final void start() {
        // Does nothing while a request is running. running is set to true only once openConnection
        // succeeds, not here.
        if (!running) {
            // Resets the venue counters so the "received/total" progress text starts again for
            // this exchange.
            venuesReceived = 0;
            venueTotal = -1;
            if (DataManager.getInstance().getStoreList().size() > 0) {
                // These standing commands are placed at the front of the queue. Because -2 is
                // inserted second at index 0, it ends up ahead of -62, so when the jar has no id
                // yet the registration is the first command written.
                operations.insertFirstIfAbsent(0, new Command2(-62));
            }
            if (Config2.getInt("JarID") <= 0) {
                operations.insertFirstIfAbsent(0, new Command2(-2));
            }
            if (Language.loaded) {
                // Sends the loaded language code so the server can answer in that language.
                operations.addIfAbsent(new Command2(-5).put("STR", Language.getCode()));
            }
            if (AdManager.getInstance().hasShownAds()) {
                operations.addIfAbsent(new Command2(-53));
            }
            // An empty queue would make prepare's loop exit without contacting the server, so -12
            // is added. It writes no payload and just produces a round trip.
            if (operations.size() == 0) {
                operations.addItem(new Command2(-12));
            }
            // Progress 1 marks the request as started; prepare, run by the inherited worker,
            // continues it from 10.
            super.start();
            Progress.setProgress(1);
        }
    }

    /**
     * Connect to the server and resolve the operation queue
     */
    public final void prepare() throws Exception {
        // Either the outer catch or the outer finally always clears running and progress flag 3,
        // so a later start can run again.
        try {
            Progress.setFlag(3);
            Progress.setProgress(10);
            // Each pass sends the whole queue in one POST. The loop repeats only while commands
            // remain, which happens when the server reports some of them failed (packet 10).
            while (this.operations.size() > 0) {
                DataInputStream input = null;
                DataOutputStream output = null;
                try {
                    try {
                        // On failure the queue is emptied and the loop condition ends it. The
                        // continue passes through the inner finally, which closes everything, and
                        // openConnection has already reported the error view once before
                        // notifyConnectionError is called again here.
                        openConnection();
                    } catch (final Exception ex) {
                        ex.printStackTrace();
                        this.operations.clearItems();
                        this.queue.clearItems();
                        ScreenNavigator.getInstance().handleError(ex);
                        notifyConnectionError();
                        continue;
                    }
                    Progress.setProgress(25);
                    // Request header, in order: MIDlet version, jar id, device id, the current
                    // time, the previous successful connection time (0 if none), the city id and
                    // the command count. Each command then follows as an opcode byte plus its
                    // payload, and a single 0 byte ends the request.
                    output = openOutputStream(this.connection);
                    output.writeUTF(Config2.getString("JAD-MIDlet-Version"));
                    output.writeInt(Config2.getInt("JarID"));
                    String deviceId = Utils.toSafeString(Config2.getString("DevID"));
                    output.writeUTF(deviceId);
                    output.writeLong(System.currentTimeMillis());
                    final CalendarDate lastConn = Config2.getDate("LastConn");
                    if (lastConn == null) {
                        // 0 tells the server this device has never completed an exchange, for
                        // example on first launch.
                        output.writeLong(0L);
                    } else {
                        output.writeLong(lastConn.getMillis());
                    }
                    output.writeInt(Config2.getCityId());
                    output.writeInt(this.operations.size());
                    // Each branch writes exactly the payload the server expects for that opcode. A
                    // command written here is marked active so the inner finally removes it after
                    // the pass.
                    for (int i = 0; i < this.operations.size(); i++) {
                        final Command2 op = (Command2) this.operations.getItem(i);
                        output.writeByte(op.getOpcode());
                        switch (op.getOpcode()) {
                            case -66:
                                int value = op.getInt("INT");
                                // Negative values are clamped, so an INT of -3 is sent as 0.
                                if (value < 0) {
                                    value = 0;
                                }
                                Codec.writeInt(value, output);
                                Codec.writeInt(20, output);
                                Codec.writeString(op.getString("STR"), output);
                                Codec.writeInt(op.getInt("TYPE"), output);
                                break;
                            case -64:
                                Codec.writeString(op.getString("STR"), output);
                                Codec.writeInt(op.getInt("INT"), output);
                                break;
                            case -62:
                                SyncProtocol.writeAll(output);
                                break;
                            case -60:
                                final RecordBlock form = (RecordBlock) op.get("form");
                                form.write(false, output);
                                break;
                            case -58:
                                LocationStore.writeContinentId(op, output);
                                break;
                            case -54:
                                // sign-up details
                                Codec.writeString(op.getString("fname"), output);
                                Codec.writeString(op.getString("lname"), output);
                                Codec.writeInt(op.getInt("gender"), output);
                                Codec.writeString(op.getString("email"), output);
                                Codec.writeString(op.getString("pwd"), output);
                                break;
                            case -53:
                                // ads shown since the last request; persisted once the reply is read
                                if (this.extraOperations == null) {
                                    this.extraOperations = new SelectableList();
                                }
                                // AdManager writes the ad records to the stream itself; only the
                                // returned items are kept, and they are saved once the reply has
                                // been read.
                                this.extraOperations.appendArray(AdManager.getInstance().saveAds(output));
                                break;
                            case -52:
                                Config.writeLocation(output);
                                break;
                            case -48:
                                MessageHelper.writeInboxRequest(op, output);
                                break;
                            case -46:
                                // login credentials
                                Codec.writeString(op.getString("uname"), output);
                                Codec.writeString(op.getString("pwd"), output);
                                break;
                            case -44:
                                // Marks the navigator as waiting for a sync reply. closeStreams
                                // clears the mark whatever the outcome.
                                ScreenNavigator.getInstance().waitingForSync = true;
                                Codec.writeInt(Config2.getCityId(), output);
                                final int typ = op.getInt("TYPE");
                                Codec.writeInt(typ, output);
                                // Sends the server-side sync date stored for this TYPE by a
                                // previous packet 52, so the server can answer relative to it.
                                Codec.writeDate(Config2.getDate("SyncVenueSrv" + typ), output);
                                break;
                            case -43:
                                ScreenNavigator.getInstance().waitingForSync = true;
                                // The sync handler state is reset before a new sync request is
                                // written.
                                SyncHandler.reset();
                                Codec.writeInt(op.getInt("TYPE"), output);
                                Codec.writeInt(op.getInt("vt"), output);
                                Codec.writeDate((CalendarDate) op.get("DAT"), output);
                                break;
                            case -42:
                                Codec.writeInt(op.getInt("ID"), output);
                                break;
                            case -40:
                                Codec.writeInt(op.getInt("ID"), output);
                                break;
                            case -38:
                                Codec.writeInt(20, output);
                                break;
                            case -36:
                                Config.writeNearbyQuery(op, output);
                                break;
                            case -32:
                            // Both opcodes share one layout: type, id, then the width and height
                            // of the dimension passed with the command.
                            case -28:
                                Codec.writeInt(op.getInt("TYPE"), output);
                                Codec.writeInt(op.getInt("ID"), output);
                                Dimension dim = (Dimension) op.get("DIM");
                                Codec.writeInt(dim.getWidth(), output);
                                Codec.writeInt(dim.getHeight(), output);
                                break;
                            case -26:
                                final CalendarDate date = (CalendarDate) op.get("DAT");
                                final int type = op.getInt("TYPE");
                                Codec.writeDate(date, output);
                                Codec.writeInt(type, output);
                                break;
                            case -24:
                                LocationStore.writeCountryId(op, output);
                                break;
                            case -22:
                                LocationStore.writeCityId(op, output);
                                break;
                            case -20:
                                Codec.writeInt(op.getInt("ID"), output);
                                Codec.writeInt(op.getInt("TYPE"), output);
                                break;
                            case -18:
                                Codec.writeBoolean(op.getBoolean("mine"), output);
                                break;
                            case -17:
                                Codec.writeInt(op.getInt("ID"), output);
                                break;
                            case -16:
                                Config.writeDeviceInfo(output);
                                break;
                            case -14:
                                Config.writeAddressQuery(op, output);
                                break;
                            case -12:
                                break;
                            case -10:
                                SyncHandler.writeId(op, output);
                                break;
                            case -8:
                                SyncHandler.writeId(op, output);
                                break;
                            case -6:
                                Codec.writeInt(op.getInt("ID"), output);
                                Codec.writeBoolean(op.getBoolean("sub"), output);
                                break;
                            case -5:
                                Language.writeStringParam(op, output);
                                break;
                            case -4:
                                Codec.writeInt(op.getInt("ID"), output);
                                break;
                            case -3:
                                Codec.writeInt(op.getInt("partner"), output);
                                Codec.writeInt(op.getInt("ID"), output);
                                Codec.writeString(op.getString("DAT"), output);
                                break;
                            case -2:
                                // device registration
                                Codec.writeInt(Config2.getInt("UserID"), output);
                                // If the property is present, the download user agent and a fixed
                                // partner id are stored first. Otherwise the values already stored
                                // in the configuration are sent.
                                final String uagent = System.getProperty("DOWNLOADED_WITH_USER_AGENT");
                                if (!Utils.isEmpty(uagent)) {
                                    Config2.set("JAD-uagent", uagent);
                                    Config2.set("JAD-PartnerID", "GJA");
                                }
                                Codec.writeString(Config2.getString("JAD-uagent"), output);
                                Codec.writeInt(App.getWidth(), output);
                                Codec.writeInt(App.getHeight(), output);
                                Device.writeAll(output);
                                Codec.writeString(Database.getFreeSpace(), output);
                                Codec.writeString(Config2.getString("JAD-PartnerID"), output);
                                break;
                            default:
                                // Thrown out of prepare after the inner finally has run. Commands
                                // written before this one were already marked active and are
                                // removed, while this one and the later ones stay queued.
                                throw new Exception("unrecognised output operation: " + Command2.describe(op));
                        }
                        // Marks the command as sent; only packet 10 clears the mark again.
                        op.active = true;
                        Progress.setProgressRatio(i, this.operations.size(), null);
                    }
                    // The 0 byte terminates the command list.
                    output.writeByte(0);
                    Progress.setProgress(50);
                    // Reading the status code here sends the request. A non-2xx status throws
                    // before any reply byte is read.
                    input = openInputStream(this.connection);
                    Progress.setFlag(4);
                    Progress.setProgress(51);
                    // A negative first int is an error code. Otherwise it is the number of packets
                    // to expect, used only to scale the progress bar; the packet loop itself stops
                    // on opcode 1.
                    int remaining = input.readInt();
                    byte opcode = 0;
                    String field = null;
                    if (remaining < 0) {
                        String errorMessage;
                        switch (remaining) {
                            // Code -4 carries the opcode, an error code, a field name and a
                            // message. An empty message falls back to the localized text for the
                            // error code, for example -21 becomes the login error text.
                            case -4:
                                opcode = Codec.readByte(input);
                                final byte errorCode = Codec.readByte(input);
                                field = Codec.readString(input);
                                errorMessage = Codec.readString(input);
                                if (Utils.isEmpty(errorMessage)) {
                                    errorMessage = errorMessage(errorCode);
                                }
                                break;
                            case -3:
                                opcode = Codec.readByte(input);
                                errorMessage = Codec.readString(input);
                                break;
                            case -2:
                                opcode = Codec.readByte(input);
                                errorMessage = errorMessage(Codec.readByte(input));
                                break;
                            case -1:
                                errorMessage = Language.translate("error.serv");
                                break;
                            default:
                                errorMessage = "Unknown error: " + remaining;
                                break;
                        }
                        // Opcode 0 means the error could not be tied to a queued command, which is
                        // always the case for codes -1 and unknown ones, so a generic server error
                        // is shown.
                        if (opcode == 0) {
                            ScreenNavigator.getInstance().handleError(new ServerException(errorMessage));
                        } else {
                            final Command2 operation = findOperation(opcode);
                            if (operation == null) {
                                Log.warn("couldn't find op " + opcode + " in these: " + this.operations);
                                ScreenNavigator.getInstance().handleError(new ServerException(errorMessage));
                            } else if (operation.getFormType() != 0) {
                                try {
                                    if (field != null) {
                                        // The exception is thrown only so it is caught as
                                        // FormException on the next lines and passed to
                                        // showFormException, and does not leave prepare.
                                        throw new StringTag(errorMessage, operation.getFormType(), field);
                                    }
                                    throw new FormException(errorMessage, operation.getFormType());
                                } catch (final FormException e) {
                                    ScreenNavigator.getInstance().showFormException(e);
                                }
                            } else {
                                Log.warn("couldn't find a form id for this: " + Command2.describe(operation));
                                ScreenNavigator.getInstance().handleError(new ServerException(errorMessage));
                            }
                        }
                    } else {
                        // With a count of 0 no packet is read at all, not even the closing opcode
                        // 1.
                        if (remaining > 0) {
                            // opcode 1 ends the response
                            boolean more = true;
                            int i = 0;
                            // Every reply packet starts with an opcode byte, and each handler must
                            // read exactly its payload.
                            while (more) {
                                final byte opCode = input.readByte();
                                String progressMsg;
                                // First pass over the opcode only picks the progress text. Its
                                // side effects on the venue counters happen before the second
                                // switch reads the packet.
                                switch (opCode) {
                                    case 16:
                                        progressMsg = Language.translate("conn.rcvart");
                                        break;
                                    case 30:
                                        progressMsg = Language.translate("conn.rcvfav");
                                        break;
                                    case 47:
                                    case 49:
                                        progressMsg = Language.translate("conn.rcvmate");
                                        break;
                                    case 50:
                                        this.venuesReceived++;
                                        // With the total still unknown (-1) or reset (0), the
                                        // total is raised to the count received, so the first
                                        // venue shows "1/1". After packet 52 has set the total to
                                        // 12, the third venue shows "3/12".
                                        if (this.venueTotal <= 0) {
                                            this.venueTotal = this.venuesReceived;
                                        }
                                        progressMsg = Language.translate("conn.rcvven", venuesReceived + "/" + venueTotal);
                                        break;
                                    default:
                                        progressMsg = null;
                                        break;
                                }
                                Progress.setProgressRatio(i, remaining, progressMsg);
                                switch (opCode) {
                                    case 1:
                                        // Opcode 1 ends the reply; the configuration is saved once
                                        // for all values the handlers have set.
                                        Config2.getInstance().save();
                                        more = false;
                                        break;
                                    case 2: {
                                        // checked in
                                        DataManager.getInstance().checkedInVenueId = Codec.readInt(input);
                                        // The venue is looked up by the id just read, before the
                                        // name and flag that follow it.
                                        final Venue venue = DataManager.getInstance().getVenue(DataManager.getInstance().checkedInVenueId);
                                        final String name = Codec.readString(input);
                                        final boolean announce = Codec.readBoolean(input);
                                        ScreenNavigator.getInstance().forwardToView(new Command2(-8).put("VEN", venue));
                                        if (announce) {
                                            ScreenNavigator.showMessage(Language.translate("v.checked.in", name));
                                        }
                                        break;
                                    }
                                    case 4: {
                                        // checked out
                                        final Venue venue = DataManager.getInstance().getVenue(DataManager.getInstance().checkedInVenueId);
                                        DataManager.getInstance().checkedInVenueId = -1;
                                        final String name = Codec.readString(input);
                                        ScreenNavigator.getInstance().forwardToView(new Command2(-10).put("VEN", venue));
                                        ScreenNavigator.showMessage(Language.translate("v.checked.out", name));
                                        break;
                                    }
                                    case 5: {
                                        // The flag decides whether the reservation read next is
                                        // stored, or the one already held for the same venue is
                                        // deleted. The record and message are read in either case,
                                        // so the stream stays aligned.
                                        final boolean added = Codec.readBoolean(input);
                                        final Reservation reservation = new Reservation();
                                        reservation.read(false, input);
                                        final String message = Codec.readString(input);
                                        if (added) {
                                            Platform.getInstance().repaint();
                                            reservation.save();
                                            DataManager.getInstance().addReservation(reservation);
                                        } else {
                                            final Reservation existing = DataManager.getInstance().getReservation(reservation.venueId);
                                            if (existing != null) {
                                                existing.delete();
                                                DataManager.getInstance().reservations.removeElement(existing);
                                            } else {
                                                Log.warn("could not find this reservation: " + reservation);
                                            }
                                        }
                                        ScreenNavigator.getInstance().forwardToView(new Command2(-3).put("MSG", message)
                                                .put("VEN", DataManager.getInstance().getVenue(reservation.venueId)));
                                        break;
                                    }
                                    case 6:
                                        MessageHelper.sendAsSms(input);
                                        break;
                                    case 8:
                                        MessageHelper.readInbox(input);
                                        break;
                                    case 10:
                                        // The failed operation stays queued for the next pass of
                                        // the outer loop, since only operations with active set
                                        // are removed.
                                        final byte failed = input.readByte();
                                        // If the opcode matches no queued command, the warning is
                                        // logged and the packet is otherwise ignored.
                                        final Command2 failedOp = findOperation(failed);
                                        if (failedOp == null) {
                                            Log.warn("couldn't find failed op: " + failed);
                                        } else {
                                            failedOp.active = false;
                                        }
                                        break;
                                    case 12:
                                        ScreenNavigator.getInstance().forwardToView(new Command2(-52));
                                        break;
                                    case 14:
                                        AdManager.getInstance().loadAds(input);
                                        break;
                                    case 16:
                                        ArtistStore.read(input);
                                        break;
                                    case 18:
                                        // Storing a jar id above 0 stops start from queuing -2 on
                                        // later requests. The configuration is saved at once
                                        // rather than waiting for opcode 1.
                                        Config2.set("DevID", Codec.readString(input));
                                        Config2.setInt("JarID", Codec.readInt(input));
                                        Log.info("RESPONSE_PUSH_DEV_ID devID(" + Config2.getString("DevID") + ") jarID(" + Config2.getInt("JarID") + ")");
                                        Config2.getInstance().save();
                                        break;
                                    case 20:
                                        PacketReader.readSelectedIds(input);
                                        break;
                                    case 22:
                                        PacketReader.readMates(input);
                                        break;
                                    case 23:
                                        PacketReader.readNewsMessages(input);
                                        break;
                                    case 24:
                                        LocationStore.readCountry(input);
                                        break;
                                    case 25:
                                        LocationStore.readCity(input);
                                        break;
                                    case 26:
                                        LocationStore.readContinent(input);
                                        break;
                                    case 28:
                                        final RecordBlock block = new RecordBlock();
                                        block.read(false, input);
                                        ScreenNavigator.dispatchCommand(new Command2(64).put("form", block));
                                        break;
                                    case 29:
                                        ItemLoader.readItems(input);
                                        break;
                                    case 30:
                                        FavoriteLoader.loadFavorites(input);
                                        break;
                                    case 32:
                                        StreamLoader.load(input);
                                        break;
                                    case 34:
                                        final Booking booking = new Booking();
                                        booking.read(false, input);
                                        DataManager.getInstance().setLocation(booking);
                                        ScreenNavigator.getInstance().forwardToView(new Command2(27));
                                        break;
                                    case 36:
                                        Config.readNearby(input);
                                        break;
                                    case 38:
                                        MessageHelper.readNewMessages(input);
                                        break;
                                    case 40:
                                        ChannelPackets.readChannelUpdate(input);
                                        break;
                                    case 42:
                                        MessageHelper.handleServerCommand(input);
                                        break;
                                    case 44:
                                        Language.reload(input);
                                        break;
                                    case 47:
                                        ChannelPackets.readChannelTypeList(input);
                                        break;
                                    case 48:
                                        // account details
                                        Config2.setInt("UserID", Codec.readInt(input));
                                        Config2.set("FName", Codec.readString(input));
                                        Config2.set("LName", Codec.readString(input));
                                        Config2.set("Email", Codec.readString(input));
                                        ScreenNavigator.registrationDone = Codec.readBoolean(input);
                                        Config2.getInstance().save();
                                        ServerRequest.getInstance().send(new Command2(8));
                                        break;
                                    case 49:
                                        ChannelPackets.readChannelList(input);
                                        break;
                                    case 50: {
                                        // The total is read before the venue. If it is 1 or less,
                                        // the venue is treated as a single result and its view is
                                        // opened; otherwise it is saved as part of a batch.
                                        final int total = this.venueTotal;
                                        final Venue venue = new Venue();
                                        venue.read(false, input);
                                        DataManager.getInstance().saveVenue(venue, total > 1);
                                        if (total <= 1) {
                                            ScreenNavigator.getInstance().forwardToView(new Command2(-44).put("VEN", venue));
                                        }
                                        break;
                                    }
                                    case 52:
                                        SyncHandler.reset();
                                        // For type -1, the next int and date are read and
                                        // discarded. For any other type, the total, the server
                                        // date and the local time of this sync are stored under
                                        // keys suffixed with the type; -44 later sends that date.
                                        final int vt = Codec.readInt(input);
                                        final int tot = Codec.readInt(input);
                                        if (vt == -1) {
                                            Codec.readInt(input);
                                            Codec.readDate(input);
                                        } else {
                                            Codec.readInt(input);
                                            Config2.setInt("SyncVenTotSrv" + vt, tot);
                                            Config2.setDate("SyncVenueSrv" + vt, Codec.readDate(input));
                                            Config2.setDate("SyncVenueLoc" + vt, new CalendarDate());
                                        }
                                        // The two trailing ints are read only to keep the stream
                                        // aligned.
                                        Codec.readInt(input);
                                        Codec.readInt(input);
                                        // Sets the expected total shown by later venue packets.
                                        this.venueTotal = tot;
                                        break;
                                    case 53:
                                        SyncHandler.readTotals(input);
                                        break;
                                    case 54:
                                        SyncHandler.readLocations(input);
                                        break;
                                    case 55:
                                        // Resets the total, so the first venue packet that follows
                                        // sets it to the count received.
                                        this.venueTotal = 0;
                                        SyncHandler.readVenueList(input);
                                        break;
                                    case 56:
                                        SyncHandler.readSearchResults(input);
                                        break;
                                    case 58:
                                        SyncProtocol.readAndApply(input);
                                        break;
                                    default:
                                        // The handler reads nothing, so for an unknown opcode with
                                        // a payload the next byte is taken as the following
                                        // opcode.
                                        Log.info("unrecognised input operation: " + opCode);
                                        break;
                                }
                                i++;
                            }
                        }
                        Progress.clearFlag(4);
                        // The pending ad items are saved only when the reply carried no error
                        // code.
                        if (this.extraOperations != null) {
                            for (int index = 0; index < this.extraOperations.size(); index++) {
                                ((Codec) this.extraOperations.getItem(index)).save();
                            }
                            this.extraOperations.clearItems();
                        }
                    }
                    // Recorded after every pass that got a reply, error replies included.
                    DataManager.getInstance().getUser().lastLogin = new CalendarDate();
                } finally {
                    // Runs after every pass, whether it succeeded, returned an error reply or
                    // threw. It closes the streams and the connection and prunes the queue.
                    Progress.clearFlag(4);
                    closeStreams(output, input);
                    // drop the operations that were sent and not reported as failed
                    for (int i = 0; i < this.operations.size(); i++) {
                        final Command2 operation = (Command2) this.operations.getItem(i);
                        if (operation.active) {
                            // The index is decremented after removal so the item shifted into this
                            // slot is checked too. For example, with [A(active), B(failed)], A is
                            // removed, i returns to 0, and B stays queued.
                            this.operations.removeAt(i--);
                        }
                    }
                    this.stopRequested = false;
                }
            }
            // Reached once the queue is empty. The time saved here is sent as the previous
            // connection time in the next request's header.
            Progress.setProgress(100);
            Config2.setDate("LastConn", new CalendarDate());
            Config2.getInstance().save();
        } catch (final SecurityException e3) {
            ScreenNavigator.getInstance().handleError(e3);
        } finally {
            // Closes the connection again and clears waitingForSync, even if the loop never ran.
            closeStreams(null, null);
            this.running = false;
            Progress.clearFlag(3);
        }
    }

    /**
     * Maps a server error code to a localized message
     *
     * @param id error code
     * @return the message to show
     */
    private static String errorMessage(final byte id) {
        // Maps the server's error codes to localized texts. Unlisted codes fall back to the
        // generic text with the code appended, for example -7 gives the generic error text
        // followed by " (-7)".
        switch (id) {
            case -21:
                return Language.translate("error.login");
            case -20:
                return Language.translate("error.usedemail");
            case -19:
                return Language.translate("error.badEmail");
            case -18:
                return Language.translate("error.exp", Config2.getString("Email"));
            case -14:
                return Language.translate("error.username");
            default:
                return Language.translate("error.err") + " (" + id + ")";
        }
    }

    /**
     * Opens the HTTP connection to the server and sets the request headers
     */
    private void openConnection() {
        try {
            // open the connection

            if (App.isBlackberry()) {
                final int access = Config2.isFlagSet("READ_WRITE") ? Connector.READ_WRITE : Connector.READ;
                this.connection = (HttpConnection) Connector.open(this.url, access, true);
            } else {
                this.connection = (HttpConnection) Connector.open(this.url);
            }

            // The platform name is the default user agent; a stored download user agent replaces
            // it.
            String userAgent = System.getProperty("microedition.platform");
            if (null != Config2.getString("JAD-uagent")) userAgent = Config2.getString("JAD-uagent");
            this.connection.setRequestProperty("User-Agent", userAgent);
            this.connection.setRequestProperty("Content-Type", "application/octet-stream");
            this.connection.setRequestMethod(HttpConnection.POST);
            // Request properties must be set before any stream is opened; the connection is not
            // kept open between passes.
            this.connection.setRequestProperty("Connection", "close");

            // running becomes true only here, once a connection exists.
            this.running = true;
        } catch (final SecurityException se2) {
            this.running = false;
            notifyConnectionError();
            // A refused permission is turned into a CancelException, while any other failure
            // becomes a ServerException that includes the URL.
            throw new CancelException();
        } catch (final Exception e2) {
            this.running = false;
            e2.printStackTrace();
            notifyConnectionError();
            throw new ServerException("Error in connection (" + this.url + "): " + e2);
        }
    }

    private DataOutputStream openOutputStream(final HttpConnection connection) {
        try {
            // Failure clears running and shows the connection error view before the
            // ConnectionException is thrown.
            return connection.openDataOutputStream();
        } catch (final IOException e) {
            this.running = false;
            notifyConnectionError();
            throw new ConnectionException("Error opening output stream (" + this.url + "): " + e);
        }
    }

    private DataInputStream openInputStream(final HttpConnection connection) {
        try {
            int code = connection.getResponseCode();
            // Only 200 and 201 are accepted. On 201, the Location header replaces the servlet URL
            // for all later requests until refreshUrl is called.
            if (code == HttpConnection.HTTP_OK || code == HttpConnection.HTTP_CREATED) {
                if (code == HttpConnection.HTTP_CREATED) {
                    this.url = connection.getHeaderField("Location");
                }
                return connection.openDataInputStream();
            }
            // This ConnectionException is not caught by the IOException handler below, so running
            // stays set here and is cleared by prepare's outer finally.
            throw new ConnectionException("Cannot connect to " + this.url + " Response code: " + code);
        } catch (final IOException e) {
            Log.error("Error opening input stream (IO): " + e, e);
            this.running = false;
            notifyConnectionError();
            throw new ConnectionException("Cannot connect to " + this.url + " IOException: " + e.getMessage());
        }
    }

    private void closeStreams(final DataOutputStream output, final DataInputStream input) {
        final ScreenNavigator navi = ScreenNavigator.getInstance();
        // Clears the sync wait set while writing -44 and -43, on every exit path.
        navi.waitingForSync = false;
        if (output != null) {
            try {
                // Close failures are ignored so that all three resources are still attempted.
                output.close();
            } catch (final IOException ioe) {
            }
        }
        if (input != null) {
            try {
                input.close();
            } catch (final IOException ioe) {
            }
        }
        // The field is not set to null, so the outer finally in prepare closes the last connection
        // a second time.
        if (this.connection != null) {
            try {
                this.connection.close();
            } catch (final IOException e) {
            }
        }
    }

    private static void notifyConnectionError() {
        // Forwards command 5 to the navigator; every connection failure path above calls this
        // before throwing.
        ScreenNavigator.getInstance().forwardToView(new Command2(5));
    }

}
