/*
 * Defines the lite protobuf message CommentMsg, which holds a url, a title and an ordered list of
 * snippet strings, together with its builder and its parsing entry points. Every message starts
 * from the frozen DEFAULT_INSTANCE. The parseFrom overloads hand it to GeneratedMessageLite, which
 * calls dynamicMethod to get a fresh instance and fill it from the input, and newBuilder calls
 * toBuilder on it. Fields change only through the private setters, which the Builder reaches after
 * copyOnWrite, so a message already built is never altered. writeTo and getSerializedSize must
 * agree on which fields they emit, because the cached size is used to frame the written bytes.
 */
package com.valvivio.im.bean;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

/**
 * Serves only as a namespace for the message and its read interface; the private constructor means
 * it has no instances and no state.
 */
public final class CommentMsgOuterClass {
    private CommentMsgOuterClass() {
    }

    /**
     * Empty because CommentMsg declares no extensions, so calling it leaves the registry
     * unchanged.
     */
    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    /**
     * Read-only view shared by the message and its Builder, so code can read fields from either
     * one without knowing which it holds.
     */
    public interface CommentMsgOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <pre>
         * 评论URL
         * </pre>
         *
         * <code>optional string url = 1;</code>
         */
        String getUrl();

        /**
         * <pre>
         * 评论URL
         * </pre>
         *
         * <code>optional string url = 1;</code>
         */
        ByteString
        getUrlBytes();

        /**
         * <pre>
         * 标题
         * </pre>
         *
         * <code>optional string title = 2;</code>
         */
        String getTitle();

        /**
         * <pre>
         * 标题
         * </pre>
         *
         * <code>optional string title = 2;</code>
         */
        ByteString
        getTitleBytes();

        /**
         * <pre>
         * 评论片段
         * </pre>
         *
         * <code>repeated string snippets = 3;</code>
         */
        List<String>
        getSnippetsList();

        /**
         * <pre>
         * 评论片段
         * </pre>
         *
         * <code>repeated string snippets = 3;</code>
         */
        int getSnippetsCount();

        /**
         * <pre>
         * 评论片段
         * </pre>
         *
         * <code>repeated string snippets = 3;</code>
         */
        String getSnippets(int index);

        /**
         * <pre>
         * 评论片段
         * </pre>
         *
         * <code>repeated string snippets = 3;</code>
         */
        ByteString
        getSnippetsBytes(int index);
    }

    /**
     * Protobuf type {@code CommentMsg}
     */
    public static final class CommentMsg extends
            GeneratedMessageLite<
                    CommentMsg, CommentMsg.Builder> implements
            CommentMsgOrBuilder {
        /**
         * Starts every field at its proto3 default: two empty strings and the shared immutable
         * empty list, which ensureSnippetsIsMutable replaces before the first add.
         */
        private CommentMsg() {
            url_ = "";
            title_ = "";
            snippets_ = emptyProtobufList();
        }

        /**
         * Schema field numbers. Each string field is written with tag number << 3 | 2, so 1, 2 and
         * 3 give the tags 10, 18 and 26 that MERGE_FROM_STREAM reads.
         */
        public static final int URL_FIELD_NUMBER = 1;
        public static final int TITLE_FIELD_NUMBER = 2;
        public static final int SNIPPETS_FIELD_NUMBER = 3;
        /**
         * Prototype used for parsing, for new builders and for clear defaults; it is frozen in the
         * static block below and must not be changed afterwards.
         */
        private static final CommentMsg DEFAULT_INSTANCE;
        /**
         * Created lazily in GET_PARSER; it is volatile so that the double-checked lock there
         * publishes a fully built parser to other threads.
         */
        private static volatile Parser<CommentMsg> PARSER;

        static {
            DEFAULT_INSTANCE = new CommentMsg();
            // Freezes the snippets list through the MAKE_IMMUTABLE case, so any later attempt to
            // add to it makes a copy first.
            DEFAULT_INSTANCE.makeImmutable();
        }

        private int bitField0_;
        private String url_;
        private String title_;
        private Internal.ProtobufList<String> snippets_;

        /**
         * <pre>
         * 评论URL
         * </pre>
         *
         * <code>optional string url = 1;</code>
         */
        @Override
        public String getUrl() {
            return url_;
        }

        /**
         * <pre>
         * 评论URL
         * </pre>
         *
         * <code>optional string url = 1;</code>
         */
        @Override
        public ByteString
        getUrlBytes() {
            // Encodes the string to UTF-8 on every call, so each call returns a new ByteString;
            // callers that read it repeatedly can keep the result.
            return ByteString.copyFromUtf8(url_);
        }

        /**
         * <pre>
         * 评论URL
         * </pre>
         *
         * <code>optional string url = 1;</code>
         */
        private void setUrl(
                String value) {
            // Null is rejected because an unset field is represented by the empty string, and
            // writeTo and getSerializedSize call isEmpty on it.
            if (value == null) {
                throw new NullPointerException();
            }

            url_ = value;
        }

        /**
         * <pre>
         * 评论URL
         * </pre>
         *
         * <code>optional string url = 1;</code>
         */
        private void clearUrl() {

            // Resets the field to the default instance's value, which the constructor set to the
            // empty string, so a cleared url is not written by writeTo.
            url_ = getDefaultInstance().getUrl();
        }

        /**
         * <pre>
         * 评论URL
         * </pre>
         *
         * <code>optional string url = 1;</code>
         */
        private void setUrlBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Throws before the assignment when the bytes are not valid UTF-8, so the field keeps
            // its old value on bad input.
            checkByteStringIsUtf8(value);
            url_ = value.toStringUtf8();

        }

        /**
         * <pre>
         * 标题
         * </pre>
         *
         * <code>optional string title = 2;</code>
         */
        @Override
        public String getTitle() {
            return title_;
        }

        /**
         * <pre>
         * 标题
         * </pre>
         *
         * <code>optional string title = 2;</code>
         */
        @Override
        public ByteString
        getTitleBytes() {
            // Works like getUrlBytes: a fresh UTF-8 encoding on each call.
            return ByteString.copyFromUtf8(title_);
        }

        /**
         * <pre>
         * 标题
         * </pre>
         *
         * <code>optional string title = 2;</code>
         */
        private void setTitle(
                String value) {
            // Same null rule as setUrl, for the same reason.
            if (value == null) {
                throw new NullPointerException();
            }

            title_ = value;
        }

        /**
         * <pre>
         * 标题
         * </pre>
         *
         * <code>optional string title = 2;</code>
         */
        private void clearTitle() {

            // Like clearUrl, this leaves an empty title that writeTo skips.
            title_ = getDefaultInstance().getTitle();
        }

        /**
         * <pre>
         * 标题
         * </pre>
         *
         * <code>optional string title = 2;</code>
         */
        private void setTitleBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // As in setUrlBytes, invalid UTF-8 throws and leaves the title unchanged.
            checkByteStringIsUtf8(value);
            title_ = value.toStringUtf8();

        }

        /**
         * <pre>
         * 评论片段
         * </pre>
         *
         * <code>repeated string snippets = 3;</code>
         */
        @Override
        public List<String>
        getSnippetsList() {
            // Returns the live internal list, not a copy. Once the message has been made immutable
            // the list rejects changes, and the Builder wraps it in an unmodifiable view.
            return snippets_;
        }

        /**
         * <pre>
         * 评论片段
         * </pre>
         *
         * <code>repeated string snippets = 3;</code>
         */
        @Override
        public int getSnippetsCount() {
            return snippets_.size();
        }

        /**
         * <pre>
         * 评论片段
         * </pre>
         *
         * <code>repeated string snippets = 3;</code>
         */
        @Override
        public String getSnippets(int index) {
            // An index outside 0 to getSnippetsCount() - 1 throws IndexOutOfBoundsException.
            return snippets_.get(index);
        }

        /**
         * <pre>
         * 评论片段
         * </pre>
         *
         * <code>repeated string snippets = 3;</code>
         */
        @Override
        public ByteString
        getSnippetsBytes(int index) {
            return ByteString.copyFromUtf8(
                    snippets_.get(index));
        }

        /**
         * Replaces a frozen list, either the shared empty list or one frozen by MAKE_IMMUTABLE,
         * with a modifiable copy, so writes never reach a list another message still holds; each
         * snippet mutator below calls it before changing the list.
         */
        private void ensureSnippetsIsMutable() {
            if (!snippets_.isModifiable()) {
                snippets_ =
                        GeneratedMessageLite.mutableCopy(snippets_);
            }
        }

        /**
         * <pre>
         * 评论片段
         * </pre>
         *
         * <code>repeated string snippets = 3;</code>
         */
        private void setSnippets(
                int index, String value) {
            // The null check runs before the copy is made, so a rejected value leaves the list
            // exactly as it was.
            if (value == null) {
                throw new NullPointerException();
            }
            ensureSnippetsIsMutable();
            // Replaces the element in place; an index outside the current size throws, because set
            // cannot grow the list.
            snippets_.set(index, value);
        }

        /**
         * <pre>
         * 评论片段
         * </pre>
         *
         * <code>repeated string snippets = 3;</code>
         */
        private void addSnippets(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureSnippetsIsMutable();
            snippets_.add(value);
        }

        /**
         * <pre>
         * 评论片段
         * </pre>
         *
         * <code>repeated string snippets = 3;</code>
         */
        private void addAllSnippets(
                Iterable<String> values) {
            ensureSnippetsIsMutable();
            // Appends the values in iteration order after any existing snippets.
            AbstractMessageLite.addAll(
                    values, snippets_);
        }

        /**
         * <pre>
         * 评论片段
         * </pre>
         *
         * <code>repeated string snippets = 3;</code>
         */
        private void clearSnippets() {
            // Swaps in the shared empty list rather than clearing in place, because the current
            // list may be frozen.
            snippets_ = emptyProtobufList();
        }

        /**
         * <pre>
         * 评论片段
         * </pre>
         *
         * <code>repeated string snippets = 3;</code>
         */
        private void addSnippetsBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Validation comes before the mutable copy, so invalid UTF-8 throws without changing
            // the list.
            checkByteStringIsUtf8(value);
            ensureSnippetsIsMutable();
            snippets_.add(value.toStringUtf8());
        }

        /**
         * Fields are written in field-number order. An empty url or title is skipped, so an empty
         * string and an unset field produce the same bytes.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws IOException {
            if (!url_.isEmpty()) {
                output.writeString(1, getUrl());
            }
            if (!title_.isEmpty()) {
                output.writeString(2, getTitle());
            }
            // Each snippet gets its own tag-26 record, empty ones included, so a reader rebuilds
            // the list with the same count and order.
            for (int i = 0; i < snippets_.size(); i++) {
                output.writeString(3, snippets_.get(i));
            }
        }

        @Override
        public int getSerializedSize() {
            // A value of -1 means the size has not been computed yet. The result is cached because
            // a built message no longer changes.
            int size = memoizedSerializedSize;
            if (size != -1) return size;

            size = 0;
            if (!url_.isEmpty()) {
                // computeStringSize counts the tag, the length prefix and the UTF-8 bytes; for a
                // two-letter ASCII url that is 1 + 1 + 2 = 4 bytes.
                size += CodedOutputStream
                        .computeStringSize(1, getUrl());
            }
            if (!title_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(2, getTitle());
            }
            {
                // Snippet sizes are summed without tags, and one byte per element is added
                // afterwards because tag 26 fits in a single varint byte; for the snippets x and
                // yz this gives (2 + 3) + 2 = 7.
                int dataSize = 0;
                for (int i = 0; i < snippets_.size(); i++) {
                    dataSize += CodedOutputStream
                            .computeStringSizeNoTag(snippets_.get(i));
                }
                size += dataSize;
                size += 1 * getSnippetsList().size();
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Each parseFrom overload passes DEFAULT_INSTANCE to the library as the prototype. The
         * library builds a new instance through dynamicMethod and throws
         * InvalidProtocolBufferException on malformed bytes or on invalid UTF-8 in a string field.
         */
        public static CommentMsg parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        /**
         * The message declares no extensions, so the registry adds nothing to what is parsed.
         */
        public static CommentMsg parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static CommentMsg parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static CommentMsg parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        /**
         * Reads the stream to its end and treats everything it reads as one message.
         */
        public static CommentMsg parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static CommentMsg parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);

        }

        /**
         * Reads a varint length prefix first and then exactly that many bytes, so several messages
         * can be read one after another from the same stream; it returns null when the stream is
         * already at its end.
         */
        public static CommentMsg parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static CommentMsg parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads until the input reports the end or a zero tag; any limits set on the
         * CodedInputStream by the caller apply.
         */
        public static CommentMsg parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static CommentMsg parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts from the empty default instance. The builder copies it before the first change,
         * so DEFAULT_INSTANCE stays frozen.
         */
        public static CommentMsg.Builder newBuilder() {
            return (CommentMsg.Builder) DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Merges prototype into a fresh builder following the VISIT case: a non-empty url or title
         * is taken over, and its snippets are appended.
         */
        public static CommentMsg.Builder newBuilder(CommentMsg prototype) {
            return (CommentMsg.Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        /**
         * Protobuf type {@code CommentMsg}
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        CommentMsg, CommentMsg.Builder> implements
                CommentMsgOrBuilder {
            // Construct using CommentMsg.newBuilder()
            private Builder() {
                // The builder begins by sharing DEFAULT_INSTANCE, and copyOnWrite in each setter
                // swaps in a private copy before anything is written.
                super(DEFAULT_INSTANCE);
            }


            /**
             * <pre>
             * 评论URL
             * </pre>
             *
             * <code>optional string url = 1;</code>
             */
            @Override
            public String getUrl() {
                return instance.getUrl();
            }

            /**
             * <pre>
             * 评论URL
             * </pre>
             *
             * <code>optional string url = 1;</code>
             */
            @Override
            public ByteString
            getUrlBytes() {
                return instance.getUrlBytes();
            }

            /**
             * <pre>
             * 评论URL
             * </pre>
             *
             * <code>optional string url = 1;</code>
             */
            public CommentMsg.Builder setUrl(
                    String value) {
                // copyOnWrite gives the builder its own instance whenever the current one may
                // already belong to a built message, so a later setter call never changes a
                // message returned earlier.
                copyOnWrite();
                instance.setUrl(value);
                return this;
            }

            /**
             * <pre>
             * 评论URL
             * </pre>
             *
             * <code>optional string url = 1;</code>
             */
            public CommentMsg.Builder clearUrl() {
                copyOnWrite();
                instance.clearUrl();
                return this;
            }

            /**
             * <pre>
             * 评论URL
             * </pre>
             *
             * <code>optional string url = 1;</code>
             */
            public CommentMsg.Builder setUrlBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setUrlBytes(value);
                return this;
            }

            /**
             * <pre>
             * 标题
             * </pre>
             *
             * <code>optional string title = 2;</code>
             */
            @Override
            public String getTitle() {
                return instance.getTitle();
            }

            /**
             * <pre>
             * 标题
             * </pre>
             *
             * <code>optional string title = 2;</code>
             */
            @Override
            public ByteString
            getTitleBytes() {
                return instance.getTitleBytes();
            }

            /**
             * <pre>
             * 标题
             * </pre>
             *
             * <code>optional string title = 2;</code>
             */
            public CommentMsg.Builder setTitle(
                    String value) {
                copyOnWrite();
                instance.setTitle(value);
                return this;
            }

            /**
             * <pre>
             * 标题
             * </pre>
             *
             * <code>optional string title = 2;</code>
             */
            public CommentMsg.Builder clearTitle() {
                copyOnWrite();
                instance.clearTitle();
                return this;
            }

            /**
             * <pre>
             * 标题
             * </pre>
             *
             * <code>optional string title = 2;</code>
             */
            public CommentMsg.Builder setTitleBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setTitleBytes(value);
                return this;
            }

            /**
             * <pre>
             * 评论片段
             * </pre>
             *
             * <code>repeated string snippets = 3;</code>
             */
            @Override
            public List<String>
            getSnippetsList() {
                // Wrapped so that callers cannot skip copyOnWrite by editing the list directly.
                return Collections.unmodifiableList(
                        instance.getSnippetsList());
            }

            /**
             * <pre>
             * 评论片段
             * </pre>
             *
             * <code>repeated string snippets = 3;</code>
             */
            @Override
            public int getSnippetsCount() {
                return instance.getSnippetsCount();
            }

            /**
             * <pre>
             * 评论片段
             * </pre>
             *
             * <code>repeated string snippets = 3;</code>
             */
            @Override
            public String getSnippets(int index) {
                return instance.getSnippets(index);
            }

            /**
             * <pre>
             * 评论片段
             * </pre>
             *
             * <code>repeated string snippets = 3;</code>
             */
            @Override
            public ByteString
            getSnippetsBytes(int index) {
                return instance.getSnippetsBytes(index);
            }

            /**
             * <pre>
             * 评论片段
             * </pre>
             *
             * <code>repeated string snippets = 3;</code>
             */
            public CommentMsg.Builder setSnippets(
                    int index, String value) {
                copyOnWrite();
                instance.setSnippets(index, value);
                return this;
            }

            /**
             * <pre>
             * 评论片段
             * </pre>
             *
             * <code>repeated string snippets = 3;</code>
             */
            public CommentMsg.Builder addSnippets(
                    String value) {
                copyOnWrite();
                instance.addSnippets(value);
                return this;
            }

            /**
             * <pre>
             * 评论片段
             * </pre>
             *
             * <code>repeated string snippets = 3;</code>
             */
            public CommentMsg.Builder addAllSnippets(
                    Iterable<String> values) {
                copyOnWrite();
                instance.addAllSnippets(values);
                return this;
            }

            /**
             * <pre>
             * 评论片段
             * </pre>
             *
             * <code>repeated string snippets = 3;</code>
             */
            public CommentMsg.Builder clearSnippets() {
                copyOnWrite();
                instance.clearSnippets();
                return this;
            }

            /**
             * <pre>
             * 评论片段
             * </pre>
             *
             * <code>repeated string snippets = 3;</code>
             */
            public CommentMsg.Builder addSnippetsBytes(
                    ByteString value) {
                copyOnWrite();
                instance.addSnippetsBytes(value);
                return this;
            }
        }

        /**
         * The single entry point the library calls for each generic operation on this message,
         * selected by MethodToInvoke; any kind not handled below ends in
         * UnsupportedOperationException.
         */
        @Override
        @SuppressWarnings({"unchecked", "fallthrough"})
        protected final Object dynamicMethod(
                MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new CommentMsg();
                }
                case IS_INITIALIZED: {
                    // Any non-null result reports the message as initialized; with no required
                    // fields there is nothing to check.
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    // Only the list needs freezing, because Java strings are already immutable.
                    snippets_.makeImmutable();
                    return null;
                }
                case NEW_BUILDER: {
                    return new CommentMsg.Builder();
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    CommentMsg other = (CommentMsg) arg1;
                    // With the merge visitor, a non-empty value in other replaces this one, and an
                    // empty value in other leaves this one as it is.
                    url_ = visitor.visitString(
                            !url_.isEmpty(), url_,
                            !other.url_.isEmpty(), other.url_);
                    title_ = visitor.visitString(
                            !title_.isEmpty(), title_,
                            !other.title_.isEmpty(), other.title_);
                    // When merging, other's snippets are appended after the existing ones.
                    snippets_= visitor.visitList(
                            snippets_, other.snippets_);
                    if (visitor == MergeFromVisitor
                            .INSTANCE) {
                        bitField0_ |= other.bitField0_;
                    }
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    try {
                        boolean done = false;
                        while (!done) {
                            // readTag returns 0 at the end of input, which ends the loop.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    // Unknown fields are skipped rather than stored, so they are
                                    // lost if the message is written out again; skipField returns
                                    // false at an end-group tag, which also stops parsing.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                                // Tag 10 is field 1 with wire type 2 (1 << 3 | 2). If the url
                                // record appears more than once, each one overwrites the last, so
                                // the final value wins; tag 18 below works the same way for the
                                // title.
                                case 10: {
                                    // Rejects invalid UTF-8 with InvalidProtocolBufferException,
                                    // which is caught below.
                                    String s = input.readStringRequireUtf8();

                                    url_ = s;
                                    break;
                                }
                                case 18: {
                                    String s = input.readStringRequireUtf8();

                                    title_ = s;
                                    break;
                                }
                                // Tag 26 is field 3. Each record appends one element, so snippets
                                // keep the order in which they arrived.
                                case 26: {
                                    String s = input.readStringRequireUtf8();
                                    // The same frozen-list check as ensureSnippetsIsMutable,
                                    // inlined here.
                                    if (!snippets_.isModifiable()) {
                                        snippets_ =
                                                GeneratedMessageLite.mutableCopy(snippets_);
                                    }
                                    snippets_.add(s);
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Attaches this partially filled message to the error. Wrapping it in a
                        // RuntimeException is how it leaves dynamicMethod, which declares no
                        // checked exceptions.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        // An IOException is turned into an InvalidProtocolBufferException with the
                        // same message, so callers see only one parse exception type.
                        throw new RuntimeException(
                                new InvalidProtocolBufferException(
                                        e.getMessage()).setUnfinishedMessage(this));
                    }
                }
                // parsing finished: falls through and returns the default instance
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    // Double-checked locking: the unsynchronized read is cheap once the parser is
                    // set, and the lock ensures that only one parser is ever created.
                    if (PARSER == null) {
                        synchronized (CommentMsg.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Reached only for method kinds that no case above handles.
            throw new UnsupportedOperationException();
        }

        /**
         * Returns the shared frozen instance whose fields are all empty.
         */
        public static CommentMsg getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Returns the lazily created parser from the GET_PARSER case.
         */
        public static Parser<CommentMsg> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }
}
