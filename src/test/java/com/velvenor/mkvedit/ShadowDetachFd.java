package com.velvenor.mkvedit;

import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * The host's detachFd, which Robolectric lacks: hands the descriptor's number to the caller, who
 * now owns it, and leaves the ParcelFileDescriptor without one.
 */
@Implements(ParcelFileDescriptor.class)
public class ShadowDetachFd extends ShadowParcelFileDescriptor {
    @RealObject
    private ParcelFileDescriptor descriptorObject;

    @Implementation
    protected int detachFd() throws ReflectiveOperationException, IOException {
        FileDescriptor descriptor = getFileDescriptor();
        Field fd = FileDescriptor.class.getDeclaredField("fd");
        fd.setAccessible(true);
        int number = fd.getInt(descriptor);
        fd.setInt(descriptor, -1);
        descriptorObject.close();
        return number;
    }
}
