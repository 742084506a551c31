// Stand-in replacement for the ordering backend: customer, access-code and gift/loyalty card services.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Registers request handlers on the BackendServer for customer accounts and sessions, sign-in,
 * sign-up, password and PIN resets, feedback, surveys, avatars, order history, memberships,
 * devices, access codes, and gift and loyalty cards. Every handler reads or changes the one Store
 * passed to register. Most handlers first resolve the calling customer from the request, reject
 * bad input by throwing ApiException with a status and an error code, and return JSON built by the
 * Store.
 */
final class CustomerRoutes {
    private static final String[] PROFILE_KEYS = {"Middle", "ReceiveEmails", "ReceiveTexts", "LanguageCode", "Gender", "BirthDate", "PostalCode",
            "MainDiningCity", "AllergyProfile", "DietaryProfile", "CustomerCode", "ExternalProviderData", "Settings"};

    private CustomerRoutes() {
    }

    static void register(BackendServer s, Store st) {
        // customer service
        s.on("POST", "customers.json", r -> {
            Store.Cust c = st.newCustomer(true);
            c.profile.addProperty("DeviceExternalId", J.s(r.json(), "deviceID"));
            return st.customerJson(c);
        });
        s.on("GET", "customers.json", r -> {
            if (!"token".equalsIgnoreCase(r.q("type"))) throw ApiException.bad("Only type=token lookups are supported");
            Store.Cust c = r.q("q") == null ? null : st.byToken.get(r.q("q"));
            if (c == null) throw new ApiException(401, "ERR001", "Unknown session token");
            return st.customerJson(c);
        });
        s.on("PUT", "customers.json/oplogin", r -> oauthLogin(st, J.obj(r.json(), "auth")));
        s.on("POST", "customers.json/reset_password", r -> resetPassword(st, r.json()));
        s.on("PUT", "customers/resetPassword", r -> {
            JsonObject b = r.json();
            String code = value(b, "token", "code"), pw = value(b, "newPassword", "password"), confirm = value(b, "confirm", "confirmPassword");
            Store.Cust c = null;
            for (Store.Cust x : st.custs.values()) if (code != null && code.equals(x.resetCode)) c = x;
            if (c == null) throw ApiException.bad("The reset code is not valid");
            if (pw == null || pw.isEmpty() || (confirm != null && !confirm.equals(pw))) throw ApiException.bad("The passwords do not match");
            c.pw = Store.hashOf(pw);
            c.resetCode = null;
            c.resetRequired = false;
            st.login(c);
            return st.customerJson(c);
        });
        s.on("PUT", "customers/login/external", r -> {
            String token = J.s(r.json(), "Token");
            for (Store.Cust c : st.custs.values()) {
                if (token != null && token.equals(c.extToken)) {
                    st.login(c);
                    return st.customerJson(c);
                }
            }
            throw new ApiException(400, "ERR410", "The external token is not recognised");
        });
        s.on("PUT", "customers.json/login", r -> {
            JsonObject b = r.json();
            Store.Cust c = st.byEmail(value(b, "email", "login", "userName"));
            String pw = value(b, "password", "encryptedPassword");
            if (c == null || !Store.passwordMatches(c, pw)) throw new ApiException(400, "ERR410", "The email or password is incorrect");
            st.login(c);
            return st.customerJson(c);
        });
        s.on("PUT", "customers.json/signup", r -> signUp(st, r));
        s.on("PUT", "customers.json/password", r -> {
            JsonObject b = r.json();
            // the forgot-password screen sends the e-mail in the phone field
            String phone = value(b, "phone", "phoneNumber");
            Store.Cust c = phone == null ? r.me() : phone.contains("@") ? st.byEmail(phone) : st.byPhone(phone);
            if (c == null) throw ApiException.notFound("No account uses " + phone);
            return changePassword(st, c, b);
        });
        s.on("PUT", "customers.json/{cid}", r -> {
            Store.Cust c = r.cust();
            JsonObject d = J.obj(r.json(), "customerData");
            if (d == null) throw ApiException.bad("customerData is missing");
            String email = J.s(d, "Email");
            if (email != null && !email.equalsIgnoreCase(c.email)) {
                if (st.byEmail(email) != null) throw ApiException.conflict("The email is already registered");
                c.email = email.trim();
            }
            if (J.s(d, "First") != null) c.first = J.s(d, "First");
            if (J.s(d, "Last") != null) c.last = J.s(d, "Last");
            if (J.s(d, "PhoneNumber") != null) c.phone = J.s(d, "PhoneNumber");
            if (J.get(d, "DeliveryAddresses") != null) {
                c.addresses = J.none();
                for (JsonObject a : J.objs(J.arr(d, "DeliveryAddresses"))) st.addAddress(c, a.deepCopy());
            }
            for (String k : PROFILE_KEYS) if (J.get(d, k) != null && !k.equals("Settings")) c.profile.add(k, J.get(d, k).deepCopy());
            mergeSettings(c, J.arr(d, "Settings"));
            return st.customerJson(c);
        });
        s.on("PUT", "customers.json/{cid}/logout", r -> {
            Store.Cust c = r.cust();
            st.byToken.remove(r.token);
            if (r.token.equals(c.token)) c.token = null;
            return st.customerJson(st.newCustomer(true));
        });
        s.on("PUT", "customers.json/{cid}/password", r -> changePassword(st, r.cust(), r.json()));
        s.on("POST", "customers/{cid}/restaurantFeedbacks.json", r -> {
            Store.Cust c = r.cust();
            JsonObject f = J.obj(r.json(), "customerFeedback");
            if (f == null || J.s(f, "FeedbackText") == null) throw ApiException.bad("The feedback text is missing");
            st.rest(J.i(f, "RestaurantId", 0));
            c.feedback.add(f.deepCopy());
            return true;
        });
        s.on("POST", "customers/{cid}/surveys.json", r -> {
            Store.Cust c = r.cust();
            JsonObject sv = J.obj(r.json(), "customerSurvey");
            int scale = J.i(sv, "RestaurantRatingScaleId", 0), orderId = J.i(sv, "OrderId", 0);
            Store.Rest rest = st.rests.get(scale / 10);
            if (rest == null || scale % 10 < 1 || scale % 10 > J.arr(st.seed, "RatingScales").size()) throw ApiException.bad("Unknown rating " + scale);
            Store.Order o = st.order(orderId);
            if (o.cust != c.id || o.rid != rest.id) throw ApiException.forbidden("The order is not yours");
            for (JsonObject old : c.surveys) if (J.i(old, "OrderId", 0) == orderId) return false;
            c.surveys.add(sv.deepCopy());
            return true;
        });
        s.on("POST", "customers/{cid}/avatar.json", r -> {
            Store.Cust c = r.cust();
            String data = J.s(r.json(), "data");
            byte[] img = data == null ? new byte[0] : Base64.getMimeDecoder().decode(data);
            if (img.length == 0) throw ApiException.bad("The image is empty");
            c.avatar = img;
            return true;
        });
        s.on("GET", "customers/{cid}/avatar.json", r -> {
            Store.Cust c = r.cust();
            if (c.avatar == null) throw ApiException.notFound("No avatar");
            return c.avatar;
        });
        s.on("GET", "customers/{cid}/orders", r -> {
            Store.Cust c = r.cust();
            Integer brand = "Brand".equalsIgnoreCase(r.q("filterType")) ? r.qi("filterId", 0) : null;
            List<Store.Order> list = new ArrayList<>();
            for (Store.Order o : st.orders.values()) {
                if (o.cust == c.id && (brand == null || st.rests.get(o.rid).brand == brand)) list.add(o);
            }
            list.sort(Comparator.comparingLong((Store.Order o) -> o.created).reversed().thenComparing(o -> -o.id));
            JsonArray out = J.none();
            for (Store.Order o : r.page(list, 0)) out.add(st.historyJson(o));
            return out;
        });
        s.on("POST", "customers/{cid}/memberships.json", r -> {
            Store.Cust c = r.cust();
            JsonObject b = r.json();
            int rid = J.i(b, "restaurantId", 0);
            st.rest(rid);
            String code = J.s(b, "membershipCode");
            if (code == null || code.trim().isEmpty()) throw ApiException.bad("The membership code is empty");
            c.memberships.removeIf(m -> J.i(m, "RestaurantId", 0) == rid);
            c.memberships.add(J.o("Id", st.next(), "MembershipCode", code.trim(), "RestaurantId", rid));
            return J.a(c.memberships);
        });
        s.on("DELETE", "customers/{cid}/memberships/{mid}", r -> {
            Store.Cust c = r.cust();
            if (!c.memberships.removeIf(m -> J.i(m, "Id", 0) == r.pi("mid"))) throw ApiException.notFound("Membership not found");
            return J.a(c.memberships);
        });
        s.on("POST", "customers/{cid}/shareWithFriends.json", r -> {
            Store.Cust c = r.cust();
            return J.o("PromoCode", c.referral, "PromoOfferDiscount", J.o("Id", 90, "Name", "Friend referral", "Description", "$5 off a first order for a friend",
                    "Value", 5, "Type", "ShareWithFriends"), "EligibleDiscounts", J.none());
        });
        s.on("PUT", "customers/{cid}/devices", r -> {
            if (r.q("token") == null) throw ApiException.bad("The device token is missing");
            r.cust().devices.add(r.q("token"));
            return true;
        });
        s.on("DELETE", "customers/{cid}/devices", r -> r.cust().devices.remove(r.q("token")));

        // access codes
        s.on("GET", "customers/{cid}/accessCodes", r -> J.a(r.cust().accessCodes));
        s.on("POST", "customers/{cid}/accessCodes", r -> {
            Store.Cust c = r.cust();
            String code = J.s(r.json(), "accessCode");
            for (JsonObject a : c.accessCodes) if (J.s(a, "AccessCode").equalsIgnoreCase(code)) return a;
            for (Store.Rest rest : st.rests.values()) {
                if (code != null && code.trim().equalsIgnoreCase(rest.accessCode)) {
                    JsonObject a = J.o("Id", st.next(), "AccessCode", rest.accessCode);
                    c.accessCodes.add(a);
                    return a;
                }
            }
            throw ApiException.notFound("The access code is not valid");
        });
        s.on("DELETE", "customers/{cid}/accessCodes/{code}", r ->
                r.cust().accessCodes.removeIf(a -> J.s(a, "AccessCode").equalsIgnoreCase(r.p("code")) || String.valueOf(J.i(a, "Id", 0)).equals(r.p("code"))));

        registerCards(s, st);
    }

    /** The app sends only the settings it changes: they replace the kept ones of the same name; a PIN sent back as the
     *  "already set" marker it was given (or not sent) keeps the saved one. */
    private static void mergeSettings(Store.Cust c, JsonArray sent) {
        JsonArray kept = J.none();
        for (JsonObject x : J.objs(sent)) if (!"CustomerPIN".equals(J.s(x, "Name")) || !Store.PIN_SET.equals(J.s(x, "Value"))) kept.add(x.deepCopy());
        JsonArray settings = J.none();
        for (JsonObject x : J.objs(J.arr(c.profile, "Settings"))) if (!named(kept, J.s(x, "Name"))) settings.add(x);
        settings.addAll(kept);
        c.profile.add("Settings", settings);
    }

    private static boolean named(JsonArray settings, String name) {
        for (JsonObject x : J.objs(settings)) if (J.s(x, "Name") != null && J.s(x, "Name").equals(name)) return true;
        return false;
    }

    /** The value of the first key present, compared without case. */
    static String value(JsonObject o, String... keys) {
        for (String k : keys) if (J.s(o, k) != null) return J.s(o, k);
        return null;
    }

    /** Sign-in through an outside provider: the account with that provider id or email, else a new one. */
    private static Object oauthLogin(Store st, JsonObject auth) {
        String user = J.s(auth, "UserID"), provider = J.s(auth, "Provider");
        if (user == null || J.s(auth, "AccessToken") == null) throw ApiException.bad("The provider's user id and access token are required");
        JsonObject ext = J.o("Provider", provider, "UserId", user);
        Store.Cust c = null;
        for (Store.Cust x : st.custs.values()) if (ext.equals(x.profile.get("ExternalProviderData"))) c = x;
        if (c == null) c = st.byEmail(J.s(auth, "Email"));
        if (c == null) {
            c = st.newCustomer(false);
            c.email = J.s(auth, "Email");
            c.first = J.s(auth, "FirstName");
            c.last = J.s(auth, "LastName");
        }
        c.profile.add("ExternalProviderData", ext);
        st.login(c);
        return st.customerJson(c);
    }

    private static Object resetPassword(Store st, JsonObject b) {
        String email = J.s(b, "email"), phone = J.s(b, "phone");
        Store.Cust c = email != null ? st.byEmail(email) : st.byPhone(phone);
        if (c == null) throw ApiException.notFound("No account matches " + (email != null ? email : phone));
        StringBuilder code = new StringBuilder();
        String alphabet = email != null ? "abcdefghjkmnpqrstuvwxyz23456789" : "0123456789";
        while (code.length() < (email != null ? 8 : 4)) code.append(alphabet.charAt(st.random.nextInt(alphabet.length())));
        // a temporary password replaces the password; a temporary PIN (by phone) is asked for when the new PIN is set
        if (email != null) {
            c.resetCode = code.toString();
            c.pw = Store.md5(c.resetCode);
        } else {
            c.tempPin = code.toString();
        }
        c.resetRequired = true;
        System.out.println("[backend stand-in] temporary " + (email != null ? "password for " + email : "PIN for " + phone) + ": " + code);
        return J.o("ProcessingMessage", "A temporary " + (email != null ? "password was sent by email" : "PIN was sent by text message"));
    }

    private static Object changePassword(Store st, Store.Cust c, JsonObject b) {
        String old = null, neu = null;
        for (Map.Entry<String, JsonElement> e : b.entrySet()) {
            String k = e.getKey().toLowerCase();
            if (e.getValue().isJsonNull()) continue;
            if (k.contains("old") || k.contains("current")) old = e.getValue().getAsString();
            else if (k.contains("new")) neu = e.getValue().getAsString();
        }
        if (neu == null || neu.isEmpty()) throw ApiException.bad("The new password is missing");
        if (c.tempPin != null && c.tempPin.equals(old)) { // forgot PIN: the texted code, then the new PIN
            mergeSettings(c, J.a(List.of(J.o("Name", "CustomerPIN", "Value", neu))));
            c.tempPin = null;
            c.resetRequired = false;
            return st.customerJson(c);
        }
        if (c.pw != null && !Store.passwordMatches(c, old)) throw new ApiException(400, "ERR410", "The current password is incorrect");
        c.pw = Store.hashOf(neu);
        c.resetRequired = false;
        c.resetCode = null;
        return st.customerJson(c);
    }

    private static Object signUp(Store st, Req r) {
        JsonObject d = J.obj(r.json(), "customerData");
        if (d == null) throw ApiException.bad("customerData is missing");
        String email = J.s(d, "Email"), pw = value(d, "EncryptedPassword", "Password");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw ApiException.bad("A valid email is required");
        if (pw == null || pw.isEmpty()) throw ApiException.bad("A password is required");
        if (st.byEmail(email) != null) throw ApiException.conflict("The email is already registered");
        Store.Card card = null;
        String existing = J.s(d, "ExistingLoyaltyCardNumber");
        if (existing != null) {
            card = st.cardByNumber(existing);
            if (card == null) throw new ApiException(404, "ERR079", "The loyalty card number is not valid");
            if (card.owner != 0) throw new ApiException(409, "ERR069", "The card is registered by another customer");
        }
        Store.Cust session = r.meOrNull();
        Store.Cust c = session != null && session.guest ? session : st.newCustomer(false);
        if (c == session) st.byToken.remove(c.token);
        c.guest = false;
        c.guestOf = J.i(d, "GuestCustomerId", 0);
        c.email = email.trim();
        c.pw = Store.hashOf(pw);
        c.first = J.s(d, "First");
        c.last = J.s(d, "Last");
        c.phone = J.s(d, "PhoneNumber");
        for (String k : PROFILE_KEYS) if (J.get(d, k) != null) c.profile.add(k, J.get(d, k).deepCopy());
        for (JsonObject a : J.objs(J.arr(d, "DeliveryAddresses"))) st.addAddress(c, a.deepCopy());
        if (card != null) {
            card.owner = c.id;
            card.dflt = true;
        }
        st.login(c);
        return st.customerJson(c);
    }

    // ---- gift and loyalty cards (card payment service)

    private static void registerCards(BackendServer s, Store st) {
        s.on("GET", "paymentCardProgram/{pid}/customers/{cid}/cards/offers", r -> {
            Store.Cust c = r.cust();
            JsonObject p = program(st, r.pi("pid"));
            return offers(st, c, J.i(p, "CompanyBrandId", 0), 0, r.pi("pid"));
        });
        s.on("GET", "brands/{bid}/customers/{cid}/cards/offers", r -> {
            if (!st.brands.containsKey(r.pi("bid"))) throw ApiException.notFound("Brand not found");
            return offers(st, r.cust(), r.pi("bid"), 0, 0);
        });
        s.on("GET", "restaurants/{rid}/customers/{cid}/cards/offers", r -> {
            Store.Rest rest = r.rest();
            return offers(st, r.cust(), rest.brand, rest.id, 0);
        });
        // the path names the customer's own card that receives the balance; the body names the card it moves from
        s.on("PUT", "customers/{cid}/cards/{to}/transfer", r -> {
            Store.Cust c = r.cust();
            Store.Card to = st.ownCard(c, r.p("to")), from = st.cardByNumber(J.s(r.json(), "cardNumber"));
            if (from == null) throw new ApiException(404, "ERR079", "Unknown card number");
            if (from.owner != 0 && from.owner != c.id) throw new ApiException(403, "ERR069", "The card is registered by another customer");
            if (from == to || !Store.holdsMoney(from) || !Store.holdsMoney(to)) throw ApiException.bad("Balances move only between two gift cards");
            if (J.i(from.program, "CompanyBrandId", 0) != J.i(to.program, "CompanyBrandId", 0)) throw ApiException.bad("The cards belong to different brands");
            double amount = from.balance;
            if (amount <= 0) throw new ApiException(402, "ERR402", "The card " + from.number + " has no balance to transfer");
            st.charge(from, amount, "Transfer out");
            to.balance = J.r2(to.balance + amount);
            st.transaction(to, "Transfer in", amount);
            return st.balanceJson(to);
        });
        s.on("POST", "paymentCardProgram/{pid}/customers/{cid}/card/balance", r -> {
            Store.Cust c = r.cust();
            Store.Card card = programCard(st, r.pi("pid"), J.s(r.json(), "cardNumber"));
            if (card.owner != 0 && card.owner != c.id) throw new ApiException(403, "ERR069", "The card is registered by another customer");
            return st.balanceJson(card);
        });
        s.on("GET", "paymentCardProgram/{pid}/customers/{cid}/cards/transactions", r -> {
            Store.Cust c = r.cust();
            List<JsonObject> tx = new ArrayList<>();
            for (Store.Card card : st.cards.values()) {
                if (card.owner == c.id && J.i(card.program, "ProgramId", 0) == r.pi("pid")) tx.addAll(card.tx);
            }
            tx.sort(Comparator.comparing((JsonObject t) -> J.s(t, "TransactionTime")).reversed());
            return J.a(r.page(tx, 20));
        });
        s.on("GET", "customers/{cid}/cards", r -> {
            Store.Cust c = r.cust();
            return myCards(st, c, r.flag("includeCardBalance"), r.flag("onlyApplicable"));
        });
        s.on("POST", "customers/{cid}/checkCardProfileExists", r -> {
            r.cust();
            String program = J.s(r.json(), "programName"), email = J.s(r.json(), "cardHolderEmail");
            for (Store.Card card : st.cards.values()) {
                if (card.holder != null && email != null && email.equalsIgnoreCase(J.s(card.holder, "CardHolderEmail"))
                        && (program == null || program.equalsIgnoreCase(J.s(card.program, "ProgramName")))) return true;
            }
            return false;
        });
        s.on("POST", "customers/{cid}/verifyCardProfile", r -> {
            Store.Cust c = r.cust();
            JsonObject b = r.json();
            Store.Card card = st.cardByNumber(J.s(b, "cardNumber"));
            int pid = J.i(b, "paymentCardProgramID", 0);
            if (card == null || (pid > 0 && J.i(card.program, "ProgramId", 0) != pid)) throw new ApiException(404, "ERR079", "The card number is not valid");
            if (card.owner != 0 && card.owner != c.id) throw new ApiException(403, "ERR069", "The card is registered by another customer");
            if (card.holder == null) throw new ApiException(404, "ERR114", "The card has no card holder profile yet");
            String email = J.s(b, "cardHolderEmail");
            if (email == null || !email.equalsIgnoreCase(J.s(card.holder, "CardHolderEmail"))) throw ApiException.forbidden("The email does not match the card holder");
            return card.holder;
        });
        s.on("PUT", "customers/{cid}/updateDefaultLoyaltyCardAndProfile", r -> {
            Store.Cust c = r.cust();
            Store.Card card = st.cardByNumber(J.s(r.json(), "cardNumber"));
            if (card == null || Store.holdsMoney(card) && !"LoyaltyAndGift".equals(card.type)) throw new ApiException(404, "ERR079", "Not a loyalty card number");
            if (card.owner != 0 && card.owner != c.id) throw new ApiException(403, "ERR069", "The card is registered by another customer");
            card.owner = c.id;
            st.makeDefault(card);
            if (J.obj(r.json(), "cardholderData") != null) card.holder = J.obj(r.json(), "cardholderData").deepCopy();
            return st.balanceJson(card);
        });
        s.on("GET", "restaurants/{rid}/customers/{cid}/cards/balance", r -> {
            Store.Cust c = r.cust();
            Store.Rest rest = r.rest();
            JsonArray out = J.none();
            for (Store.Card card : st.cards.values()) {
                if (card.owner == c.id && J.i(card.program, "CompanyBrandId", 0) == rest.brand) out.add(st.balanceJson(card));
            }
            return out;
        });
        s.on("GET", "customers/{cid}/cards/{card}/balance", r -> st.balanceJson(st.ownCard(r.cust(), r.p("card"))));
        s.on("GET", "customers/{cid}/cards/{card}/balances", r -> J.a(List.of(st.balanceJson(st.ownCard(r.cust(), r.p("card"))))));
        s.on("PUT", "customers/{cid}/cards/{card}/update", r -> {
            Store.Cust c = r.cust();
            Store.Card card = st.ownCard(c, r.p("card"));
            JsonObject b = r.json();
            if (J.b(b, "defaultFlag")) st.makeDefault(card);
            else if (J.get(b, "defaultFlag") != null) card.dflt = false;
            if (J.obj(b, "cardholderData") != null) card.holder = J.obj(b, "cardholderData").deepCopy();
            return st.cardJson(card, r.flag("includeCardBalance"));
        });
        s.on("POST", "paymentCardProgram/{pid}/customers/{cid}/cards/add", r -> {
            Store.Cust c = r.cust();
            JsonObject b = r.json();
            Store.Card card = programCard(st, r.pi("pid"), J.s(b, "cardNumber"));
            if (card.owner != 0 && card.owner != c.id) throw new ApiException(409, "ERR069", "The card is registered by another customer");
            card.owner = c.id;
            if (J.obj(b, "cardholderData") != null) card.holder = J.obj(b, "cardholderData").deepCopy();
            if (J.b(b, "defaultFlag")) st.makeDefault(card);
            return st.cardJson(card, r.flag("includeCardBalance"));
        });
        s.on("POST", "paymentCardProgram/{pid}/customers/{cid}/cards/getFromProvider", r -> {
            Store.Cust c = r.cust();
            JsonObject p = program(st, r.pi("pid")), b = r.json();
            double amount = J.d(b, "initialAmount", 0);
            if (amount > 0 && amount < J.d(p, "MinAmount", 0)) throw ApiException.bad("The minimum amount is " + J.money(J.d(p, "MinAmount", 0)));
            Store.Card card = new Store.Card();
            card.id = st.next();
            card.program = p;
            card.type = J.s(p, "ProgramType");
            card.number = st.newCardNumber(p);
            card.owner = c.id;
            card.holder = J.obj(b, "cardholderData") == null ? null : J.obj(b, "cardholderData").deepCopy();
            card.dflt = J.b(b, "defaultFlag") || myCards(st, c, false, false).size() == 0;
            if (amount > 0) {
                JsonObject pay = J.obj(b, "reloadData");
                st.pay(c, 0, J.s(pay, "PaymentMethod"), J.s(pay, "ExternalPaymentId"), J.s(pay, "ExternalPaymentObject"), amount, 0);
                card.balance = J.r2(amount);
                st.transaction(card, "Activation", amount);
            }
            st.cards.put(card.id, card);
            return st.cardJson(card, r.flag("includeCardBalance"));
        });
        s.on("POST", "customers/{cid}/cards/{card}/reload", r -> {
            Store.Cust c = r.cust();
            Store.Card card = st.ownCard(c, r.p("card"));
            double amount = J.d(r.json(), "amount", 0);
            if (!Store.holdsMoney(card)) throw new ApiException(400, "ERR076", "Loyalty cards cannot be reloaded");
            if (amount <= 0 || amount < J.d(card.program, "MinAmount", 0)) throw ApiException.bad("The reload amount is below the minimum");
            if (amount >= OrderRoutes.SECURE_RELOAD) throw new ApiException(400, "ERR137", "The card issuer asks for 3-D Secure verification");
            JsonObject pay = J.obj(r.json(), "reloadData");
            st.pay(c, 0, J.s(pay, "PaymentMethod"), J.s(pay, "ExternalPaymentId"), J.s(pay, "ExternalPaymentObject"), amount, 0);
            card.balance = J.r2(card.balance + amount);
            st.transaction(card, "Reload", amount);
            return st.balanceJson(card);
        });
        s.on("PUT", "customers/{cid}/cards/{card}/autoreload", r -> {
            Store.Cust c = r.cust();
            Store.Card card = st.ownCard(c, r.p("card"));
            JsonObject b = r.json();
            if (J.b(b, "autoReloadEnabled")) {
                if (!Store.holdsMoney(card)) throw new ApiException(400, "ERR076", "Loyalty cards cannot be reloaded");
                if (c.vault == null) throw new ApiException(400, "ERR100", "Automatic reloads need a saved credit card");
                if (J.d(b, "reloadAmount", 0) <= 0) throw ApiException.bad("The reload amount must be positive");
            }
            card.autoReload = J.b(b, "autoReloadEnabled");
            card.threshold = J.d(b, "balanceThreshold", 0);
            card.reloadAmount = J.d(b, "reloadAmount", 0);
            return st.cardJson(card, true);
        });
        s.on("DELETE", "customers/{cid}/cards/{card}/remove", r -> {
            Store.Cust c = r.cust();
            Store.Card card = st.ownCard(c, r.p("card"));
            card.owner = 0;
            card.dflt = false;
            card.autoReload = false;
            return myCards(st, c, false, false);
        });
    }

    private static JsonObject program(Store st, int pid) {
        JsonObject p = st.programs.get(pid);
        if (p == null) throw ApiException.notFound("Card program " + pid + " not found");
        return p;
    }

    private static Store.Card programCard(Store st, int pid, String number) {
        program(st, pid);
        Store.Card card = st.cardByNumber(number);
        if (card == null || J.i(card.program, "ProgramId", 0) != pid) throw new ApiException(404, "ERR079", "The card number is not valid");
        return card;
    }

    static JsonArray myCards(Store st, Store.Cust c, boolean balance, boolean onlyApplicable) {
        JsonArray out = J.none();
        for (Store.Card card : st.cards.values()) {
            if (card.owner != c.id || (onlyApplicable && Store.spendable(card) <= 0)) continue;
            out.add(st.cardJson(card, balance));
        }
        return out;
    }

    /** Discounts and promo codes of a brand (or one restaurant), with the customer's card of that brand. */
    private static JsonObject offers(Store st, Store.Cust c, int brand, int rid, int programId) {
        JsonArray promos = J.none();
        for (Store.Rest rest : st.rests.values()) {
            if (rest.brand != brand || (rid > 0 && rest.id != rid)) continue;
            for (JsonElement d : J.arr(rest.wire, "Discounts")) if (!promos.contains(d)) promos.add(d);
        }
        for (JsonObject p : J.objs(J.arr(st.seed, "Promos"))) {
            if (J.i(p, "BrandId", 0) == brand) {
                JsonObject d = p.deepCopy();
                d.remove("Code");
                d.remove("BrandId");
                promos.add(d);
            }
        }
        JsonArray promotions = J.none();
        for (JsonObject p : J.objs(J.arr(st.seed, "Promotions"))) if (J.i(p, "BrandId", 0) == brand) promotions.add(p);
        Store.Card mine = null;
        for (Store.Card card : st.cards.values()) {
            if (card.owner == c.id && J.i(card.program, "CompanyBrandId", 0) == brand
                    && (programId == 0 || J.i(card.program, "ProgramId", 0) == programId) && (mine == null || card.dflt)) mine = card;
        }
        return J.o("CardId", mine == null ? 0 : mine.id, "CardNumber", mine == null ? null : mine.number, "Promos", promos,
                "Promotions", promotions, "Rewards", J.none());
    }
}
