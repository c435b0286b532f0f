/*
 * Spring application event announcing an import; it carries no payload beyond its source.
 */
package com.garritia.mono.impexp.event;

import org.springframework.context.ApplicationEvent;

public class ImportEvent extends ApplicationEvent {

    public ImportEvent(Object source) {
        super(source);
    }

}
