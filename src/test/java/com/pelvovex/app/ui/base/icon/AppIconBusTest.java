package com.pelvovex.app.ui.base.icon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The bus makes messages by key and its strategy matches a filter only to the same key. */
public class AppIconBusTest {

    @Test
    public void messagesMatchByKey() {
        AppIconBus bus = new AppIconBus();
        AppIconMessage message = bus.createMessage("notice");
        AppIconBus.MatchStrategy strategy = bus.new MatchStrategy();
        assertEquals("notice", message.getKey());
        assertTrue(strategy.isMatch(message, "notice"));
        assertFalse(strategy.isMatch(message, "order"));
        assertFalse(strategy.isMatch(message, null));
    }
}
