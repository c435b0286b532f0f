// Stand-in for the DiscardAckModule of a later IEC 104 library release (not on Maven Central): drops what no other server module handled.
package org.eclipse.neoscada.protocol.iec60870.standin;

import org.eclipse.neoscada.protocol.iec60870.apci.MessageChannel;
import org.eclipse.neoscada.protocol.iec60870.asdu.MessageManager;
import org.eclipse.neoscada.protocol.iec60870.server.Server;
import org.eclipse.neoscada.protocol.iec60870.server.ServerModule;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.socket.SocketChannel;
import io.netty.util.ReferenceCountUtil;

/**
 * Last module of a server: confirmations and terminations a client mirrors back, and other messages no module
 * before it took, end here instead of at the tail of the channel pipeline.
 */
public class DiscardAckModule implements ServerModule {

    @Override
    public void initializeServer(final Server server, final MessageManager manager) {
    }

    @Override
    public void initializeChannel(final SocketChannel socketChannel, final MessageChannel messageChannel) {
        socketChannel.pipeline().addLast(new ChannelInboundHandlerAdapter() {

            @Override
            public void channelRead(final ChannelHandlerContext ctx, final Object msg) {
                ReferenceCountUtil.release(msg);
            }
        });
    }

    @Override
    public void dispose() {
    }
}
