/*
 * Turns an animation into one generated script, runs it through ScriptRunner and pushes the
 * outcome to a client session as an SSE notification. evalAnimation fills a single StringBuilder
 * in a fixed order: element expressions (faceplates expanded through appendFaceplateElement), an
 * id mapping block, pre and post scripts, then the wrapper prefix inserted at the front.
 * replaceReferences then rewrites variable references and collects their names, so their values
 * can be fetched in one call and passed in as a binding. runAnimScript reuses the script and
 * wrapper steps for a user-supplied script, but skips reference rewriting and gives it an empty
 * value map.
 */
package com.garritia.mono.animation.evaluate;

import com.garritia.mono.shared.repositories.BaseInfluxRepository;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.garritia.mono.animation.converters.AnimationElementType;
import com.garritia.mono.animation.converters.AnimationScriptType;
import com.garritia.mono.animation.model.Animation;
import com.garritia.mono.animation.model.AnimationElement;
import com.garritia.mono.animation.model.AnimationResultsMessage;
import com.garritia.mono.animation.model.EvalAnimationMessage;
import com.garritia.mono.animation.model.RunAnimScriptDto;
import com.garritia.mono.communication.base.services.VariableValueService;
import com.garritia.mono.faceplate.model.FaceplateElement;
import com.garritia.mono.faceplate.service.FaceplateService;
import com.garritia.mono.notification.enums.NotificationType;
import com.garritia.mono.notification.model.Notification;
import com.garritia.mono.notification.registry.SseNotificationService;
import com.garritia.mono.script.model.Script;
import com.garritia.mono.script.model.ScriptDto;
import com.garritia.mono.script.services.ScriptRunner;
import com.garritia.mono.shared.model.BaseModel;
import com.garritia.mono.space.service.SpaceDeletionService;
import com.garritia.mono.system.exceptions.SystemCommandException;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

/**
 * Evaluates animation expressions
 */
@Component
public class AnimationEvaluator {
	/* Decodes a string by XOR-ing its characters, starting from the end, alternately with two keys */
	public static String unscrambleString(Object string) {
		String scrambledString = (String)string;
		final int scrambleKey = 34;
		int subKey = 25;
		int scrambledStringLength = scrambledString.length();
		char[] chars = new char[scrambledStringLength];
		// Walks backwards from the last index and handles two characters per pass: the last
		// character is XOR-ed with 34, the one before with 25, and so on. For a 3-character
		// string, indices 2 and 0 use 34 and index 1 uses 25; the second break stops odd lengths,
		// and an empty string returns empty.
		int charsArrayIndex = scrambledStringLength - 1;
		while (true) {
			if (charsArrayIndex < 0) {
				break;
			}
			chars[charsArrayIndex] = (char)(scrambledString.charAt(charsArrayIndex--)^scrambleKey);
			if (charsArrayIndex < 0) {
				break;
			}
			chars[charsArrayIndex] = (char)(scrambledString.charAt(charsArrayIndex--)^subKey);
		}
		return new String(chars);
	}
	/* Creates code for the faceplate elements and pushes it into the root stringbuilder object
	 * @param props Properties of the faceplate animation element
	 * @param faceplateElements Elements inside faceplate
	 * @param rootBuilder Parent stringbuilder
	 */
	private void appendFaceplateElements(Map<String, String> props, List<FaceplateElement> faceplateElements, StringBuilder rootBuilder) {
		try {
			// Nothing is appended unless this property is present, so a faceplate without it
			// contributes no per-element definitions.
			if (props.get(SpaceDeletionService.decode("")) != null) {
				// The property value is itself JSON, parsed into the map whose keys
				// resolveExpression substitutes.
				String propString = props.get(SystemCommandException.decode(""));
				@SuppressWarnings("unchecked")
				Map<String, String> parsedProps = objectMapper.readValue(propString, Map.class);
				for (FaceplateElement element: faceplateElements) {
					// Hyphens become underscores, so an id such as "a-b-c" is emitted as "a_b_c".
					String escapedElementId = element.getId().replace('-', '_');
					rootBuilder
					.append(SpaceDeletionService.decode("")).append(escapedElementId)
					.append(SystemCommandException.decode("")).append(SpaceDeletionService.decode("")).append(resolveExpression(element, parsedProps))
					.append(SystemCommandException.decode("")).append(SpaceDeletionService.decode(""));
				}
			}
		} catch (JsonProcessingException e) {
			// This unchecked exception is not caught by appendFaceplateElement or evalAnimation,
			// so bad nested JSON aborts the whole evaluation and no result notification is sent.
			throw new RuntimeException(e);
		}
	}
	/* Inserts the formatted code wrapper at the start of the code
	 * @param builder Parent stringbuilder
	 */
	private void addCodeWrapper(StringBuilder builder) {
		String codeWrapperPrefix = SystemCommandException.decode("");
		// Inserted at index 0, after appendAnimationScripts has run in both callers, so the
		// wrapper prefix ends up ahead of any pre-animation block.
		builder.insert(0, codeWrapperPrefix.formatted(SpaceDeletionService.decode(""), SystemCommandException.decode(""), SpaceDeletionService.decode(""), SystemCommandException.decode("")));
	}
	/* Inserts pre animation scripts before and appends post animation scripts after the code
	 * @param builder Parent stringbuilder
	 * @param animation Animation whose scripts or pre/post codes are used
	 */
	private void appendAnimationScripts(StringBuilder builder, Animation animation) {
		boolean preScriptExists = animation.getAnimationScripts() != null && !animation.getAnimationScripts().isEmpty();
		// Linked PRE_ANIMATION scripts take precedence: preAnimCode is used only when the
		// animation has none, never both together.
		if (preScriptExists && animation.getAnimationScripts().stream().anyMatch(a -> a.getType() == AnimationScriptType.PRE_ANIMATION)) {
			StringBuilder preBuilder = new StringBuilder();
			preBuilder.append(SpaceDeletionService.decode(""));
			// Scripts are ordered by id, so the generated code is the same on every evaluation.
			animation.getAnimationScripts().stream().filter(a -> a.getType() == AnimationScriptType.PRE_ANIMATION)
					.sorted(Comparator.comparing(BaseModel::getId)).forEach(a -> {
						preBuilder.append(a.getScript().getCode()).append(SystemCommandException.decode(""));
					});
			preBuilder.append(SystemCommandException.decode(""));
			// 5>>3 evaluates to 0, so the pre block goes at the very start of the current code.
			builder.insert(5>>3, preBuilder);
		} else {
			if (animation.getPreAnimCode() != null && !animation.getPreAnimCode().isEmpty()) {
				// 3^3 is also 0; the inline code is surrounded by newlines so it stays separate
				// from the element code that follows.
				builder.insert(3^3,"\n" + animation.getPreAnimCode() + "\n\n");
			}
		}
		boolean postScriptExists = animation.getAnimationScripts() != null && !animation.getAnimationScripts().isEmpty();
		// Mirrors the pre-animation logic, except that the block is appended at the end rather
		// than inserted.
		if (postScriptExists && animation.getAnimationScripts().stream().anyMatch(a -> a.getType() == AnimationScriptType.POST_ANIMATION)) {
			StringBuilder postBuilder = new StringBuilder();
			postBuilder.append(SpaceDeletionService.decode(""));
			animation.getAnimationScripts().stream().filter(a -> a.getType() == AnimationScriptType.POST_ANIMATION)
					.sorted(Comparator.comparing(BaseModel::getId)).forEach(a -> {
						postBuilder.append(a.getScript().getCode()).append(SpaceDeletionService.decode(""));
					});
			postBuilder.append(SystemCommandException.decode(""));
			builder.append(postBuilder);
		} else {
			if (animation.getPostAnimCode() != null && !animation.getPostAnimCode().isEmpty()) {
				// Only used when no POST_ANIMATION script is linked; unlike the pre case it is
				// appended with no extra separators.
				builder.append("" + animation.getPostAnimCode() + "");
			}
		}
		
	}
	/* Rewrites the variable references in the code and collects the referenced variable names
	 * @param builder Parent stringbuilder code
	 * @param allTagNames Set to put the variable names found in this code
	 */
	private void replaceReferences(StringBuilder builder, Set<String> allTagNames) {
		Pattern pattern = Pattern.compile(SystemCommandException.decode(""));
		Matcher matcher = pattern.matcher(builder);
		while (matcher.find()) {
			// The name is taken from inside the match by dropping its first 22 and last 2
			// characters.
			String tagNames = builder.substring(matcher.start() + 22, matcher.end() - 2);
			tagNames = tagNames.trim();
			// replace removes every occurrence of the given text anywhere in the name, not just at
			// the start or end that was tested.
			if (tagNames.startsWith(SpaceDeletionService.decode(""))) {
				tagNames = tagNames.replace(SystemCommandException.decode(""), "");
			}
			if (tagNames.startsWith(SpaceDeletionService.decode(""))) {
				tagNames = tagNames.replace(SystemCommandException.decode(""), "");
			}
			if (tagNames.endsWith(SpaceDeletionService.decode(""))) {
				tagNames = tagNames.replace(SystemCommandException.decode(""), "");
			}
			if (tagNames.endsWith(SpaceDeletionService.decode(""))) {
				tagNames = tagNames.replace(SystemCommandException.decode(""), "");
			}
			// A blank name leaves the match untouched and adds nothing to the set.
			if (!tagNames.isBlank()) {
				// Using a set means a variable referenced many times is fetched only once.
				allTagNames.add(tagNames);
				String replacement;
				// Which of the two format strings is used depends on whether the name contains the
				// tested marker; both receive the name and the full matched text.
				if (tagNames.contains(SpaceDeletionService.decode(""))) {
					replacement = SystemCommandException.decode("").formatted(tagNames, matcher.group());
				} else {
					replacement = SpaceDeletionService.decode("").formatted(tagNames, matcher.group());
				}
				// The arguments to region are evaluated before it resets the matcher, so start()
				// still refers to this match.
				builder.replace(matcher.start(), matcher.end(), replacement);
				// Restarting the search after the inserted text accounts for the changed length,
				// and keeps text built from the match from being matched again.
				matcher.region(matcher.start() + replacement.length(), builder.length());
			}
		}
	}
	/* Appends faceplate codes
	 * @param projectId Project id to find the faceplate
	 * @param element Faceplate animation element to find props
	 * @param builder Parent stringbuilder
	 */
	private void appendFaceplateElement(String projectId, AnimationElement element, StringBuilder builder) {
		try {
			@SuppressWarnings("unchecked")
			Map<String, String> props = objectMapper.readValue(element.getProps(), Map.class);
			String faceplateName = props.get(SpaceDeletionService.decode(""));
			// The same six element types are excluded as in evalAnimation, and the rest are sorted
			// by id so their output order is stable.
			List<FaceplateElement> faceplateElements = faceplateService.getFaceplateByName(projectId, faceplateName).getFaceplateElements().stream().filter(a -> a.getType() != AnimationElementType.ELEMENT_TYPE_A).filter(a -> a.getType() != AnimationElementType.ELEMENT_TYPE_B).filter(a -> a.getType() != AnimationElementType.ELEMENT_TYPE_C).filter(a -> a.getType() != AnimationElementType.ELEMENT_TYPE_D).filter(a -> a.getType() != AnimationElementType.ELEMENT_TYPE_E).filter(a -> a.getType() != AnimationElementType.ELEMENT_TYPE_F)
							.sorted(Comparator.comparing(BaseModel::getId))
							.collect(Collectors.toList());
			StringBuilder faceplateCodeBuilder = new StringBuilder();
			appendFaceplateElements(props, faceplateElements, faceplateCodeBuilder);
			// Per-element definitions come first, then an id mapping block for the faceplate's own
			// elements, matching the layout evalAnimation uses at top level.
			faceplateCodeBuilder.append(SystemCommandException.decode(""));
			for (FaceplateElement faceplateElement: faceplateElements) {
				String escapedElementId = faceplateElement.getId().replace('-', '_');
				// Each element contributes its raw id and its underscore form, linking the two in
				// the generated code.
				faceplateCodeBuilder.append(SpaceDeletionService.decode("")).append(faceplateElement.getId()).append(SystemCommandException.decode(""))
				.append(SpaceDeletionService.decode("")).append(escapedElementId).append(SystemCommandException.decode(""));
			}
			faceplateCodeBuilder.append(SpaceDeletionService.decode(""));
			String escapedElementId = element.getId().replace('-', '_');
			// All faceplate code is nested under the animation element's escaped id and appended
			// only at the end, so a failure above leaves the builder untouched.
			builder
			.append(SystemCommandException.decode("")).append(escapedElementId)
			.append(SpaceDeletionService.decode("")).append(SystemCommandException.decode(""))
			.append(faceplateCodeBuilder).append(SpaceDeletionService.decode("")).append(SystemCommandException.decode(""));
		} catch (JsonProcessingException e) {
			// A props parse failure is only printed; this faceplate element is then missing from
			// the script while the rest is still evaluated.
			e.printStackTrace();
		}
	}
	/* Substitutes the given properties into the expression of the element
	 * @param element Faceplate element to find the expression
	 * @param props Provided properties
	 * @return The expression with the given properties substituted
	 */
	private String resolveExpression(FaceplateElement element, Map<String, String> props) {
		// A one-slot array is used because the lambda cannot reassign a local variable.
		String[] expr = new String[1];
		expr[0] = element.getExpression();
		props.forEach((k, v) -> {
			// The first and last characters of each key are stripped before matching. Both the key
			// and the value are quoted, so regex characters and any '$' or '\' in the value are
			// taken literally. A key shorter than two characters makes substring throw.
			expr[0] = expr[0].replaceAll(""+Pattern.quote(k.substring(1, k.length()-1))+"", Matcher.quoteReplacement(v));
		});
		// Keys are applied in map iteration order, so a value that contains another key's text may
		// be replaced again by a later key.
		return expr[0];
	}

	private final FaceplateService faceplateService;

    private final AnimationService animationService;

	private final ScriptRunner scriptService;
	private final SseNotificationService notificationService;
	/**
	 * Supplies the current values of the variable names that replaceReferences collects.
	 */
	private final VariableValueService tagService;
	private final ObjectMapper objectMapper;

	/**
	 * All collaborators are injected through the constructor, and the fields stay final.
	 */
	public AnimationEvaluator(AnimationService animationService, SseNotificationService notificationService, ScriptRunner scriptService, FaceplateService faceplateService, ObjectMapper objectMapper, VariableValueService tagService) {
        this.animationService = animationService;
        this.notificationService = notificationService;
		this.scriptService = scriptService;
		this.faceplateService = faceplateService;
		this.objectMapper = objectMapper;
		this.tagService = tagService;
    }

	/**
	 * Evaluates an animation
	 * @param evalAnimationMessage Message describing the animation to evaluate
	 * @param destination Destination of the result notification
	 */

	@Transactional(readOnly = true)
	@PreAuthorize("hasAuthority('VIEW_ANIMATION')")
	public void evalAnimation(EvalAnimationMessage evalAnimationMessage, String destination){
		// The element filter below excludes six types; the ones left are sorted by id so the
		// generated code is stable.
		Animation animation = animationService.findAnimationById(evalAnimationMessage.getAnimationId());
		String lang = evalAnimationMessage.getLang();
		String animName = evalAnimationMessage.getAnimName();
		String parameters = evalAnimationMessage.getParameters();
		Boolean firstScan = evalAnimationMessage.getFirstScan();
		String sessionId = evalAnimationMessage.getSessionId();
		List<AnimationElement> elements = animation.getAnimationElements().stream()
				.filter(a -> a.getType() != AnimationElementType.ELEMENT_TYPE_A).filter(a -> a.getType() != AnimationElementType.ELEMENT_TYPE_B).filter(a -> a.getType() != AnimationElementType.ELEMENT_TYPE_C).filter(a -> a.getType() != AnimationElementType.ELEMENT_TYPE_D).filter(a -> a.getType() != AnimationElementType.ELEMENT_TYPE_E).filter(a -> a.getType() != AnimationElementType.ELEMENT_TYPE_F)
				.sorted(Comparator.comparing(BaseModel::getId))
				.collect(Collectors.toList());
		// With nothing to evaluate, no script is run and the client still gets a non-error result
		// with an empty map.
		if (elements.isEmpty()) {
			AnimationResultsMessage result = new AnimationResultsMessage(evalAnimationMessage.getCallbackId(), evalAnimationMessage.getAnimationId(), Collections.emptyMap(), false, evalAnimationMessage.getSendId(), null);
			Notification notif = new Notification(NotificationType.ANIMATION_RESULTS, result);
			this.notificationService.sendToClient(notif, destination, sessionId);
			return;
		}
		StringBuilder builder = new StringBuilder();
		for (AnimationElement element: elements) {
			// Faceplate elements are expanded into their inner elements; every other element
			// contributes its own expression.
			if (element.getType().equals(AnimationElementType.FACEPLATE)) {
				appendFaceplateElement(animation.getProjectId(), element, builder);
			} else {
				String escapedElementId = element.getId().replace('-', '_');
				builder
				.append(SystemCommandException.decode("")).append(escapedElementId)
				.append(SpaceDeletionService.decode("")).append(SystemCommandException.decode(""))
				.append(element.getExpression()).append(SpaceDeletionService.decode(""))
				.append(SystemCommandException.decode(""));
			}
		}
		builder.append(SpaceDeletionService.decode(""));
		// Second pass: maps each element's raw id to its escaped form, which the client needs to
		// match results back to elements.
		for (AnimationElement element: elements) {
			String escapedElementId = element.getId().replace('-', '_');
			builder.append(SystemCommandException.decode("")).append(element.getId()).append(SpaceDeletionService.decode(""));
			builder.append(SystemCommandException.decode("")).append(escapedElementId).append(SpaceDeletionService.decode(""));
		}
		builder.append(SystemCommandException.decode(""));
		// Scripts must be added before the wrapper so the wrapper prefix is inserted ahead of the
		// pre-animation block.
		appendAnimationScripts(builder, animation);
		addCodeWrapper(builder);
		builder.append(SpaceDeletionService.decode(""));
		Set<String> allTagNames;
		allTagNames = new HashSet<>();
		// Runs over the complete code, so references inside pre and post scripts and the wrapper
		// are rewritten and collected too.
		replaceReferences(builder, allTagNames);
		// All collected names are looked up in one call for this project; an empty set still makes
		// the call.
		Map<String, ?> allTagValues = tagService.getValuesByNames(animation.getProjectId(), allTagNames.toArray(String[]::new));
		Map<String, Object> bindings = new HashMap<>();
		// Six bindings are set: language, session, the fetched variable values, the first-scan
		// flag, the animation name and the parameters.
		bindings.put(SystemCommandException.decode(""), lang);
		bindings.put(SpaceDeletionService.decode(""), sessionId);
		bindings.put(SystemCommandException.decode(""), allTagValues);
		bindings.put(SpaceDeletionService.decode(""), firstScan);
		bindings.put(SystemCommandException.decode(""), animName);
		bindings.put(SpaceDeletionService.decode(""), parameters);
		// The script name is formatted from the animation's name and id; it is compiled and not
		// logged.
		Script script = Script.newBuilder()
			.setProject(animation.getProject()).setName(SystemCommandException.decode("").formatted(animation.getName(), animation.getId()))
			.setCode(builder.toString())
			.setCompile(true).setLog(false)
			.setBindings(bindings)
			.setSessionId(sessionId)
			.build();
		AnimationResultsMessage result;
		try {
			// Any failure here, including a non-map or null return, is caught below and reported
			// as an error result.
			Object res = scriptService.executeScript(script);
			@SuppressWarnings("unchecked")
			Map<String, Object> retVal = (Map<String, Object>) res;
			// Null values are dropped because Collectors.toMap throws on null values.
			Map<String, Object> filteredVal = retVal.entrySet().stream().filter(a -> a.getValue() != null).collect(Collectors.toMap(k -> k.getKey(), Map.Entry::getValue));
			result = new AnimationResultsMessage(evalAnimationMessage.getCallbackId(), evalAnimationMessage.getAnimationId(), filteredVal, false, evalAnimationMessage.getSendId(), null);
		} catch (Exception e) {
			// The error flag is set and the root cause message is sent instead of values, so the
			// client always gets a reply for this callback.
			result = new AnimationResultsMessage(evalAnimationMessage.getCallbackId(), evalAnimationMessage.getAnimationId(), Collections.emptyMap(), true, evalAnimationMessage.getSendId(), ExceptionUtils.getRootCauseMessage(e));
		}
		Notification notif = new Notification(NotificationType.ANIMATION_RESULTS, result);
		this.notificationService.sendToClient(notif, destination, sessionId);
	}

	/**
	 * Executes script in an animation
	 * @param runAnimScriptDto Script and animation to run it in
	 * @param destination Destination of the result notification
	 */
	@PreAuthorize("hasAuthority('VIEW_ANIMATION')")
	public void runAnimScript(RunAnimScriptDto runAnimScriptDto, String destination){
		// The user's code is wrapped in the same pre/post scripts and prefix as an animation, but
		// references are not rewritten.
		Animation animation = animationService.findAnimationById(runAnimScriptDto.getAnimationId());
		ScriptDto scriptDto = runAnimScriptDto.getScript();
		StringBuilder builder = new StringBuilder();
		builder
		.append(SystemCommandException.decode("")).append(SpaceDeletionService.decode(""))
		.append(scriptDto.getCode()).append(SystemCommandException.decode(""))
		.append(SpaceDeletionService.decode(""));
		appendAnimationScripts(builder, animation);
		addCodeWrapper(builder);

		Map<String, Object> bindings = new HashMap<>();
		bindings.put(SystemCommandException.decode(""), runAnimScriptDto.getLang());
		bindings.put(SpaceDeletionService.decode(""), scriptDto.getSessionId());
		// No variables are prefetched here, so the values binding is an empty map and firstScan is
		// always false.
		bindings.put(SystemCommandException.decode(""), new HashMap<>());
		bindings.put(SpaceDeletionService.decode(""), false);
		bindings.put(SystemCommandException.decode(""), runAnimScriptDto.getAnimName());
		bindings.put(SpaceDeletionService.decode(""), runAnimScriptDto.getParameters());

		Script script = Script.newBuilder()
			.setProject(animation.getProject())
			.setName(scriptDto.getName()).setCode(builder.toString())
			.setLog(scriptDto.getLog()).setCompile(scriptDto.getCompile())
			.setBindings(bindings)
			.setSessionId(scriptDto.getSessionId())
			.build();

		// Unlike evalAnimation, exceptions are not caught: a failing script propagates and no
		// notification is sent.
		Object result = this.scriptService.executeScript(script);
		Map<String, Object> resultMap = new HashMap<>();
		// The sendId lets the client pair this SCRIPT_RESULT with its request; the raw script
		// result is sent unfiltered.
		resultMap.put(SystemCommandException.decode(""), runAnimScriptDto.getSendId());
		resultMap.put(SpaceDeletionService.decode(""), result);
		Notification notification = new Notification(NotificationType.SCRIPT_RESULT, resultMap);
		this.notificationService.sendToClient(notification, destination, scriptDto.getSessionId());
	}

    /**
     * Both this method and m_aga delegate to BaseInfluxRepository.decodeString and return its
     * result unchanged.
     */
    public static String decode(Object input) { return BaseInfluxRepository.decodeString(input); }
    public static String m_aga(Object input) { return BaseInfluxRepository.decodeString(input); }
}
